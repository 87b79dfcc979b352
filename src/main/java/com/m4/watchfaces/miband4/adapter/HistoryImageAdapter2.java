/*
 * Shows a list of AlbumBrief thumbnails in a RecyclerView and reports taps on a thumbnail to a
 * HistoryImageClickListener. onCreateViewHolder inflates each row, hands the adapter's current
 * listener to the new holder and remembers that holder. onBindViewHolder then loads the item's
 * linkThumb into it with Glide. clear() detaches the listener and unbinds the remembered holder,
 * so setClickListener has to be called before rows are created for those rows to report taps.
 */
package com.m4.watchfaces.miband4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;

public class HistoryImageAdapter2 extends DiffListAdapter<AlbumBrief, RecyclerView.ViewHolder> {

    public interface HistoryImageClickListener {
        void onItemClick(AlbumBrief item);
    }

    private HistoryImageClickListener clickListener;
    /**
     * Only the holder most recently created by onCreateViewHolder; earlier holders are not tracked
     * here, so clear() reaches just this one.
     */
    private HistoryImageViewHolder holder;

    public void clear() {
        if (holder != null) {
            holder.unbind();
            holder = null;
        }
        clickListener = null;
    }

    public void setClickListener(HistoryImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumBrief item = getItem(position);
        // A null item or a holder of another type leaves the row as it is, showing whatever it
        // last showed.
        if (item != null && holder instanceof HistoryImageViewHolder) {
            ((HistoryImageViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is copied into the holder at creation, so a later setClickListener does not
        // reach holders that already exist.
        holder = new HistoryImageViewHolder(clickListener, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_original_history_yours, parent, false));
        return holder;
    }

    static class HistoryImageViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout parentLayout;
        private final ImageView thumbView;
        private HistoryImageClickListener clickListener;
        private AlbumBrief item;

        HistoryImageViewHolder(HistoryImageClickListener clickListener, View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.clAdapterParent);
            thumbView = itemView.findViewById(R.id.ivThumbImgAdapterItem);
            ImageView ivBgThumb = itemView.findViewById(R.id.ivBgThumbImgAdapterItem);

            // The background image is the same drawable for every row, so it is loaded once per
            // holder here rather than on each bind.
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
            // Besides dropping the listener, this removes the child views of the row's root
            // layout, so the holder shows nothing afterwards.
            if (parentLayout != null) parentLayout.removeAllViews();
        }

        void bind(AlbumBrief item) {
            if (item == null) return;
            // Stored so notifyClick can report the item this row currently shows; until the first
            // bind it is null.
            this.item = item;
            String path = item.linkThumb;

            if (thumbView != null) {
                // With DiskCacheStrategy.ALL Glide keeps both the downloaded and the resized image
                // on disk, so scrolling back to a row reuses them.
                Glide.with(thumbView.getContext())
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbView);
            }
        }

        void notifyClick() {
            // After unbind the listener is null and taps are ignored.
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        }
    }
}
