/*
 * Shows Album entries as cards with a thumbnail, a title and an image count, each card tinted from
 * its own thumbnail's colors. On bind the holder fills in the text, loads the thumbnail, then
 * looks up colors cached in ColorStore under the thumbnail link. When none are cached it loads the
 * image as a bitmap and extracts a Palette, stores the chosen swatch's colors under the link, and
 * applies them if the holder still shows that link. A debounced thumbnail tap reports the bound
 * Album to the listener the holder was created with, and clear() unbinds the most recently created
 * holder and forgets the listener.
 */
package com.m4.watchfaces.miband4.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.utils.ColorStore;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.StringUtils;

import java.util.Locale;

public class StorePageAdapter extends DiffListAdapter<Album, RecyclerView.ViewHolder> {

    private StorePageClickListener clickListener;

    /**
     * Only the last holder created in onCreateViewHolder is kept; clear() unbinds that one alone.
     */
    private StorePageViewHolder boundHolder;

    public void clear() {
        if (boundHolder != null) {
            boundHolder.unbind();
            boundHolder = null;
        }
        clickListener = null;
    }

    /**
     * Only holders created after this call get the new listener, because it is passed in
     * onCreateViewHolder.
     */
    public void setClickListener(StorePageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem gives null past the end of the shown list, and then the holder is not rebound.
        Album item = getItem(position);
        if (item != null && holder instanceof StorePageViewHolder) {
            ((StorePageViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boundHolder = new StorePageViewHolder(clickListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_store, parent, false));
        return boundHolder;
    }

    public interface StorePageClickListener {
        void onItemClick(Album item);
    }

    /**
     * Keeps the bound album and its views; the color helpers read ColorStore by link each time
     * instead of holding colors.
     */
    static class StorePageViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLayout root;
        private final ImageView thumb;
        private final TextView title, total;
        private final View background;

        private StorePageClickListener listener;

        private Album item;

        StorePageViewHolder(StorePageClickListener listener, View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.clAdapterParent);
            this.thumb = itemView.findViewById(R.id.ivThumbImgAdapterItem);
            this.title = itemView.findViewById(R.id.tvTitleAdapterItem);
            this.total = itemView.findViewById(R.id.tvTotalAdapterItem);
            this.background = itemView.findViewById(R.id.vBgAdapterItem);

            this.listener = listener;

            thumb.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View view) {
                    onThumbClicked();
                }

            });
        }

        /**
         * Colors are stored under link, and applied only while this holder still shows that link,
         * so a result arriving after a rebind leaves the new item's colors.
         */
        private void extractPalette(final String link, Bitmap bm) {
            // A missing bitmap, or a link with no text, ends here, so nothing is stored under an
            // empty key.
            if (bm == null) {
                return;
            }
            if (!StringUtils.getInstance().hasText(link)) {
                return;
            }
            // generate with a listener works asynchronously, so the callback can arrive after the
            // holder was rebound or unbound; the link check below covers both cases, since unbind
            // sets item to null.
            androidx.palette.graphics.Palette.from(bm).generate(palette -> {
                if (palette == null) {
                    return;
                }
                androidx.palette.graphics.Palette.Swatch swatch;
                // Prefers the getDarkVibrantSwatch() swatch and falls back to getMutedSwatch(); if
                // both are null nothing is cached and the views keep their colors.
                if (palette.getDarkVibrantSwatch() != null) {
                    swatch = palette.getDarkVibrantSwatch();
                } else {
                    swatch = palette.getMutedSwatch();
                }
                if (swatch != null) {
                    // The background takes the swatch's RGB, and both text views take its title
                    // text color, which Palette picks to be readable on that RGB.
                    ColorStore.getInstance().setBackgroundColor(link, swatch.getRgb());
                    ColorStore.getInstance().setTextColor(link, swatch.getTitleTextColor());
                    if (item == null || !link.equals(item.linkThumb)) {
                        return;
                    }
                    applyBackground(link);
                    applyTitleColor(link);
                    applyTotalColor(link);
                }
            });
        }

        private void loadColors(String link) {
            // Only the background entry decides hit or miss, and -1 means nothing is stored for
            // this link.
            int colorInt = ColorStore.getInstance().getBackgroundColor(link);
            // On a hit, the three apply calls read the stored colors straight away.
            if (colorInt != -1) {
                applyBackground(link);
                applyTotalColor(link);
                applyTitleColor(link);
            } else {
                // On a cache miss the views show the default colors until extraction finishes.
                applyBackground(link);
                applyTotalColor(link);
                applyTitleColor(link);
                if (this.background != null) {
                    // The bitmap goes into a CustomTarget instead of a view, so Glide hands it to
                    // extractPalette rather than drawing it.
                    com.bumptech.glide.Glide.with(this.background.getContext())
                            .asBitmap()
                            .load(link)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .into(new CustomTarget<Bitmap>() {
                                // Nothing to release here: the bitmap is used only for palette
                                // extraction and is not kept.
                                @Override
                                public void onLoadCleared(Drawable errorDrawable) {

                                }


                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    extractPalette(link, resource);
                                }
                            });
                }
            }
        }

        /**
         * A -1 from ColorStore falls back to colorPrimaryDark, for example before extraction has
         * run for this link.
         */
        private void applyBackground(String link) {
            int colorInt = ColorStore.getInstance().getBackgroundColor(link);
            if (this.background != null) {
                this.background.setBackgroundColor(colorInt == -1
                        ? androidx.core.content.ContextCompat.getColor(this.background.getContext(), R.color.colorPrimaryDark)
                        : colorInt
                );
            }
        }

        /**
         * Title and total share the single text color entry and fall back to color_white_lol when
         * it is -1.
         */
        private void applyTitleColor(String link) {
            int colorInt = ColorStore.getInstance().getTextColor(link);
            if (this.title != null) {
                this.title.setTextColor(colorInt == -1
                        ? androidx.core.content.ContextCompat.getColor(this.title.getContext(), R.color.color_white_lol)
                        : colorInt
                );
            }
        }

        private void applyTotalColor(String link) {
            int colorInt = ColorStore.getInstance().getTextColor(link);
            if (this.total != null) {
                this.total.setTextColor(colorInt == -1
                        ? androidx.core.content.ContextCompat.getColor(this.total.getContext(), R.color.color_white_lol)
                        : colorInt
                );
            }
        }

        /**
         * Clearing item also makes any pending palette result skip this holder.
         */
        void unbind() {
            this.item = null;
            this.listener = null;
            if (this.root != null) {
                this.root.removeAllViews();
            }
        }

        /**
         * Example: an Album with total 24 shows "24 img", with digits in the default locale, and
         * then loadColors runs with the same link the thumbnail used.
         */
        void bind(Album item) {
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
            if (this.title != null) {
                // With %s the title is copied unchanged, and a null title shows as "null".
                this.title.setText(String.format(Locale.getDefault(), "%s", item.title));
            }
            if (this.total != null) {
                this.total.setText(String.format(Locale.getDefault(), "%d img", item.total));
            }
            loadColors(item.linkThumb);
        }

        /**
         * Reports the album from the last bind; nothing is sent once unbind has cleared the
         * listener.
         */
        void onThumbClicked() {
            if (this.listener != null) {
                this.listener.onItemClick(this.item);
            }
        }

    }

}
