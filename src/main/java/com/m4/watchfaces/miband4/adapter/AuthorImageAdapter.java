/*
 * Shows AlbumMeta entries as thumbnails with the author's name, built on DiffListAdapter, which
 * supplies the shown items and their count. onCreateViewHolder inflates item_img_original and
 * hands each holder the click listener set at that moment. onBindViewHolder loads the entry's
 * thumbnail link with Glide and writes the author text. A debounced tap on the thumbnail reports
 * the holder's current item to its listener. clear() detaches the most recently created holder and
 * forgets the listener.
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
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;

public class AuthorImageAdapter extends DiffListAdapter<AlbumMeta, RecyclerView.ViewHolder> {

    private AuthorImageClickListener clickListener;

    /**
     * Only the last holder created in onCreateViewHolder is kept, so clear() reaches that one
     * alone.
     */
    private AuthorImageViewHolder boundHolder;

    public void clear() {
        if (boundHolder != null) {
            boundHolder.unbind();
            boundHolder = null;
        }
        clickListener = null;
    }

    public void setClickListener(AuthorImageClickListener clickListener) {
        // Only holders created after this call see the new listener, because onCreateViewHolder
        // passes it in.
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem gives null for a position past the shown list, and then the holder is left as it
        // was.
        AlbumMeta item = getItem(position);
        if (item != null && holder instanceof AuthorImageViewHolder) {
            ((AuthorImageViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boundHolder = new AuthorImageViewHolder(clickListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_original, parent, false));
        return boundHolder;
    }

    /**
     * Keeps one row's views, the item last bound to it and the listener it received at creation,
     * which stays until unbind.
     */
    static class AuthorImageViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout root;
        private final ImageView thumb;
        private final TextView name;

        private AuthorImageClickListener listener;

        private AlbumMeta item;

        AuthorImageViewHolder(AuthorImageClickListener listener, View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.clAdapterParent);
            this.thumb = itemView.findViewById(R.id.ivThumbImgAdapterItem);
            this.name = itemView.findViewById(R.id.tvAuthorAdapterItem);

            ImageView bgImg = itemView.findViewById(R.id.ivBgThumbImgAdapterItem);
            // The background drawable is the same for every row, so it is loaded once when the
            // holder is created rather than on each bind.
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
         * Clears item and listener so later taps do nothing, and removes every child view of the
         * root layout.
         */
        void unbind() {
            this.item = null;
            this.listener = null;
            if (this.root != null) {
                this.root.removeAllViews();
            }
        }

        /**
         * A null item is ignored, so the previously bound item stays and a tap still reports it.
         */
        void bind(AlbumMeta item) {
            if (item == null) {
                return;
            }
            this.item = item;
            String linkThumb = item.linkThumb;
            if (this.thumb != null) {
                com.bumptech.glide.Glide.with(this.thumb.getContext())
                        .load(linkThumb)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(this.thumb);
            }
            if (this.name != null) {
                this.name.setText(item.author);
            }
        }

        /**
         * Passes the item from the latest bind, which is null if the holder was never bound.
         */
        void onThumbClicked() {
            if (this.listener != null) {
                this.listener.onItemClick(this.item);
            }
        }

    }

    public interface AuthorImageClickListener {
        void onItemClick(AlbumMeta image);
    }

}
