/*
 * Shows AlbumRecord entries as bare thumbnails inflated from item_img_original_history_yours, with
 * the list handling coming from DiffListAdapter. Each holder receives the click listener set when
 * it is created, and a debounced thumbnail tap sends the holder's current record to it. bind loads
 * the record's thumbnail link with Glide. clear() unbinds the most recently created holder and
 * forgets the listener.
 */
package com.m4.watchfaces.miband4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;

public class HistoryImageAdapter extends DiffListAdapter<AlbumRecord, RecyclerView.ViewHolder> {

    private HistoryImageClickListener clickListener;

    /**
     * Only the last holder created in onCreateViewHolder is kept; clear() unbinds that one alone.
     */
    private HistoryImageViewHolder boundHolder;

    public void clear() {
        if (boundHolder != null) {
            boundHolder.unbind();
            boundHolder = null;
        }
        clickListener = null;
    }

    public void setClickListener(HistoryImageClickListener clickListener) {
        // Takes effect only for holders created after this call, since onCreateViewHolder passes
        // the listener in.
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem gives null for a position beyond the shown list, and then the holder keeps its
        // old content.
        AlbumRecord item = getItem(position);
        if (item != null && holder instanceof HistoryImageViewHolder) {
            ((HistoryImageViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boundHolder = new HistoryImageViewHolder(clickListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_original_history_yours, parent, false));
        return boundHolder;
    }

    public interface HistoryImageClickListener {
        void onItemClick(AlbumRecord image);
    }

    /**
     * Holds the thumbnail view, the bound record and the listener it was created with; there is no
     * text view.
     */
    static class HistoryImageViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout root;
        private final ImageView thumb;

        private HistoryImageClickListener listener;

        private AlbumRecord item;

        HistoryImageViewHolder(HistoryImageClickListener listener, View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.clAdapterParent);
            this.thumb = itemView.findViewById(R.id.ivThumbImgAdapterItem);

            // The background drawable never changes with the record, so it is set once per holder,
            // not on every bind.
            ImageView bgImg = itemView.findViewById(R.id.ivBgThumbImgAdapterItem);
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
         * Drops the record and the listener so later taps do nothing, and empties the root's
         * children.
         */
        void unbind() {
            this.item = null;
            this.listener = null;
            if (this.root != null) {
                this.root.removeAllViews();
            }
        }

        /**
         * A null record is ignored, leaving the previous one in place.
         */
        void bind(AlbumRecord item) {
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
        }

        /**
         * Sends the record from the latest bind, which is null if the holder has not been bound
         * yet.
         */
        void onThumbClicked() {
            if (this.listener != null) {
                this.listener.onItemClick(this.item);
            }
        }

    }

}
