/*
 * Shows AlbumSummary items in a RecyclerView as a thumbnail plus the author's name, and reports
 * taps on the thumbnail to an OriginalImageClickListener. onCreateViewHolder inflates a row, gives
 * the new holder the adapter's current listener and remembers that holder. onBindViewHolder fills
 * it from getItem(position). clear() drops the listener and unbinds the remembered holder, so
 * setClickListener must come before rows are created for their taps to be reported.
 */
package com.m4.watchfaces.miband4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;

public class OriginalImageAdapter2 extends DiffListAdapter<AlbumSummary, RecyclerView.ViewHolder> {

    public interface OriginalImageClickListener {
        void onItemClick(AlbumSummary item);
    }

    private OriginalImageClickListener clickListener;
    /**
     * Holds only the last holder created; clear() unbinds that one and no other.
     */
    private OriginalImageViewHolder holder;

    public void clear() {
        if (holder != null) {
            holder.unbind();
            holder = null;
        }
        clickListener = null;
    }

    public void setClickListener(OriginalImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumSummary item = getItem(position);
        // Binds are skipped for a null item or a holder of another type, so the row keeps its
        // previous contents.
        if (item != null && holder instanceof OriginalImageViewHolder) {
            ((OriginalImageViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured here, at creation time; changing it later does not update
        // holders that already exist.
        holder = new OriginalImageViewHolder(clickListener, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_original, parent, false));
        return holder;
    }

    static class OriginalImageViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout parentLayout;
        private final ImageView thumbView;
        private final TextView authorView;
        private OriginalImageClickListener clickListener;
        private AlbumSummary item;

        OriginalImageViewHolder(OriginalImageClickListener clickListener, View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.clAdapterParent);
            thumbView = itemView.findViewById(R.id.ivThumbImgAdapterItem);
            authorView = itemView.findViewById(R.id.tvAuthorAdapterItem);
            ImageView ivBgThumb = itemView.findViewById(R.id.ivBgThumbImgAdapterItem);

            // The same background drawable is used for every row, so it is set once when the
            // holder is built, not on each bind.
            Glide.with(ivBgThumb.getContext())
                    .load(R.drawable.bg_mi_1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivBgThumb);

            this.clickListener = clickListener;
            thumbView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    notifyClick();
                }
            });
        }

        void unbind() {
            clickListener = null;
            // Also removes every child view of the row's root layout, leaving the holder empty.
            if (parentLayout != null) parentLayout.removeAllViews();
        }

        void bind(AlbumSummary item) {
            if (item == null) return;
            // Kept so a later tap can report the item this row is showing; null until the first
            // bind.
            this.item = item;
            String path = item.linkThumb;

            if (thumbView != null) {
                // Glide caches both the source and the resized image on disk, so rebinding the
                // same thumbnail avoids another download.
                Glide.with(thumbView.getContext())
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbView);
            }

            if (authorView != null) {
                // The author text is replaced on every bind, so a recycled row never keeps the
                // previous item's name.
                authorView.setText(item.author);
            }
        }

        void notifyClick() {
            // Once unbind has cleared the listener, taps do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        }
    }
}
