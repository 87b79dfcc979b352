/*
 * Shows AlbumFull entries as thumbnails with an author line, relying on DiffListAdapter for the
 * item list and its count. Holders are inflated from item_img_original and receive the click
 * listener that is current when they are created. Binding loads the thumbnail link through Glide
 * and sets the author text. A debounced thumbnail tap hands the holder's last bound AlbumFull to
 * that listener, and clear() detaches the most recently created holder.
 */
package com.m4.watchfaces.miband4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;

public class OriginalImageAdapter extends DiffListAdapter<AlbumFull, RecyclerView.ViewHolder> {

    private OriginalImageClickListener clickListener;

    /**
     * The most recently created holder; clear() reaches only this one.
     */
    private OriginalImageViewHolder boundHolder;

    public void clear() {
        if (boundHolder != null) {
            boundHolder.unbind();
            boundHolder = null;
        }
        // Holders already created keep the listener they got in onCreateViewHolder; only holders
        // created later see this.
        clickListener = null;
    }

    public void setClickListener(OriginalImageClickListener clickListener) {
        // The listener is handed over in onCreateViewHolder, not on bind, so this only reaches
        // holders created afterwards.
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the shown list gives null, and then the holder is left as it was.
        AlbumFull item = getItem(position);
        if (item != null && holder instanceof OriginalImageViewHolder) {
            ((OriginalImageViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boundHolder = new OriginalImageViewHolder(clickListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_original, parent, false));
        return boundHolder;
    }

    /**
     * One row's views, plus the album it last showed and the listener it received at creation.
     */
    static class OriginalImageViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout root;
        private final ImageView thumb;
        private final TextView author;

        private OriginalImageClickListener listener;

        private AlbumFull image;

        OriginalImageViewHolder(OriginalImageClickListener listener, View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.clAdapterParent);
            this.thumb = itemView.findViewById(R.id.ivThumbImgAdapterItem);
            this.author = itemView.findViewById(R.id.tvAuthorAdapterItem);

            ImageView bgImg = itemView.findViewById(R.id.ivBgThumbImgAdapterItem);
            // The same fixed background drawable is used for every row, so it is loaded once when
            // the holder is created.
            com.bumptech.glide.Glide.with(bgImg.getContext())
                    .load(R.drawable.bg_mi_1)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(bgImg);

            this.listener = listener;

            thumb.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View view) {
                    onThumbClicked();
                }

            });
        }

        /**
         * Drops the listener and the root's child views but keeps image, so taps stop because the
         * listener is gone, not because the album is.
         */
        void unbind() {
            this.listener = null;
            if (this.root != null) {
                this.root.removeAllViews();
            }
        }

        /**
         * A null item is skipped, and the earlier album stays for taps.
         */
        void bind(AlbumFull item) {
            if (item == null) {
                return;
            }
            this.image = item;
            if (this.thumb != null) {
                com.bumptech.glide.Glide.with(this.thumb.getContext())
                        .load(item.linkThumb)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(this.thumb);
            }
            if (this.author != null) {
                this.author.setText(item.author);
            }
        }

        /**
         * Reports image, which is null until the first bind.
         */
        void onThumbClicked() {
            if (this.listener != null) {
                this.listener.onItemClick(this.image);
            }
        }

    }

    public interface OriginalImageClickListener {
        void onItemClick(AlbumFull image);
    }

}
