/*
 * Shows each Album as a row with a circular thumbnail, its title, an image count and a background
 * tinted from the thumbnail's colours. onCreateViewHolder gives each new holder the current click
 * listener. bind fills the views and calls loadPaletteFromUrl, which uses colours cached in the
 * shared ColorStore singleton under the thumbnail URL or, when none are stored, loads the bitmap,
 * picks a Palette swatch in extractPalette and stores its colours for later binds. The apply
 * methods read back from ColorStore and fall back to resource colours when the store returns -1.
 * Taps on the thumbnail reach the listener through notifyClick.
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
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.utils.ColorStore;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.StringUtils;

import java.util.Locale;

public class PageStoreAdapter extends DiffListAdapter<Album, RecyclerView.ViewHolder> {

    public interface PageStoreClickListener {
        void onItemClick(Album item);
    }

    private PageStoreClickListener clickListener;
    /**
     * Only the last holder created; clear() unbinds this one alone.
     */
    private PageStoreViewHolder holder;

    public void clear() {
        if (holder != null) {
            holder.unbind();
            holder = null;
        }
        clickListener = null;
    }

    public void setClickListener(PageStoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView uses NO_POSITION (-1) for a row no longer backed by the list; such binds
        // are skipped.
        if (position < 0) return;
        Album item = getItem(position);
        if (item != null && holder instanceof PageStoreViewHolder) {
            ((PageStoreViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the listener set at this moment, so setClickListener must be called
        // before rows are created.
        holder = new PageStoreViewHolder(clickListener, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_page_store, parent, false));
        return holder;
    }

    static class PageStoreViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout parentLayout;
        private final ImageView thumbView;
        private final TextView titleView;
        private final TextView countView;
        private final View backgroundView;

        private PageStoreClickListener clickListener;
        private Album item;

        PageStoreViewHolder(PageStoreClickListener clickListener, View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.clAdapterParent);
            thumbView = itemView.findViewById(R.id.ivThumbImgAdapterItem);
            titleView = itemView.findViewById(R.id.tvTitleAdapterItem);
            countView = itemView.findViewById(R.id.tvTotalAdapterItem);
            backgroundView = itemView.findViewById(R.id.vBgAdapterItem);

            this.clickListener = clickListener;
            // Only the thumbnail takes clicks; the title, count and background do not.
            thumbView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    notifyClick();
                }
            });
        }

        void unbind() {
            // Clearing item here also makes a palette callback that arrives later return without
            // touching the views.
            item = null;
            clickListener = null;
            if (parentLayout != null) parentLayout.removeAllViews();
        }

        void bind(Album item) {
            if (item == null) return;
            this.item = item;
            String path = item.linkThumb;

            if (thumbView != null) {
                Glide.with(thumbView.getContext())
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                        .into(thumbView);
            }

            if (titleView != null) {
                // A null title comes out as the text "null", since %s formats null that way.
                String titleText = String.format(Locale.getDefault(), "%s", item.title);
                titleView.setText(titleText);
            }

            if (countView != null) {
                // For a total of 12 this shows "12 img", with the number formatted for the device
                // locale.
                String totalText = String.format(Locale.getDefault(), "%d img", item.total);
                countView.setText(totalText);
            }

            // Colours are keyed by the thumbnail URL, the same string loaded above, so rows that
            // share a thumbnail share colours.
            loadPaletteFromUrl(item.linkThumb);
        }

        // Cached colours are applied directly; otherwise they are taken from the thumbnail's palette.
        private void loadPaletteFromUrl(String url) {
            // -1 is the store's value for no cached colour, the same test the apply methods use.
            if (ColorStore.getInstance().getBackgroundColor(url) != -1) {
                applyBackgroundColor(url);
                applyCountColor(url);
                applyTitleColor(url);
            } else {
                // The defaults show until the palette is ready. Without a background view nothing
                // is loaded.
                applyBackgroundColor(url);
                applyCountColor(url);
                applyTitleColor(url);
                if (backgroundView != null) {
                    // A CustomTarget is used because the bitmap is only needed to compute colours
                    // and is never shown; it comes from the same URL and disk cache as the
                    // thumbnail.
                    Glide.with(backgroundView.getContext())
                            .asBitmap()
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    extractPalette(url, resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                }
            }
        }

        private void extractPalette(String key, Bitmap bitmap) {
            // A null bitmap or a key without text skips extraction, leaving the default colours in
            // place.
            if (bitmap != null && StringUtils.getInstance().hasText(key)) {
                Palette.from(bitmap)
                        .generate((Palette palette) -> {
                            if (palette == null) {
                                return;
                            }

                            Palette.Swatch swatch;
                            // getDarkVibrantSwatch() is used when it is non-null, otherwise
                            // getMutedSwatch(). If both are null, no colour is stored or applied.
                            if (palette.getDarkVibrantSwatch() != null) {
                                swatch = palette.getDarkVibrantSwatch();
                            } else {
                                swatch = palette.getMutedSwatch();
                            }

                            if (swatch != null) {
                                // Both colours are cached before they are applied, so the next
                                // bind of the same URL takes the cached path and skips loading the
                                // bitmap. They are applied only while this holder still shows it.
                                ColorStore.getInstance().setBackgroundColor(key, swatch.getRgb());
                                // The text colour is the swatch's title text colour, which Palette
                                // picks to stay readable on swatch.getRgb().
                                ColorStore.getInstance().setTextColor(key, swatch.getTitleTextColor());
                                if (item == null || !key.equals(item.linkThumb)) return;

                                applyBackgroundColor(key);
                                applyTitleColor(key);
                                applyCountColor(key);
                            }
                        });
            }
        }

        private void applyBackgroundColor(String key) {
            int color = ColorStore.getInstance().getBackgroundColor(key);
            if (backgroundView != null) {
                // Example: a key with nothing stored returns -1 and the view gets
                // colorPrimaryDark; once extractPalette has stored a swatch for that key, the view
                // gets that swatch's RGB.
                backgroundView.setBackgroundColor(color == -1
                        ?
                        ContextCompat.getColor(backgroundView.getContext(), R.color.colorPrimaryDark)
                        :
                        color);
            }
        }

        private void applyTitleColor(String key) {
            // Title and count both read the single text colour stored per key, so they always
            // match.
            int color = ColorStore.getInstance().getTextColor(key);
            if (titleView != null) {
                titleView.setTextColor(color == -1
                        ?
                        ContextCompat.getColor(titleView.getContext(), R.color.color_white_lol)
                        :
                        color);
            }
        }

        private void applyCountColor(String key) {
            int color = ColorStore.getInstance().getTextColor(key);
            if (countView != null) {
                countView.setTextColor(color == -1
                        ?
                        ContextCompat.getColor(countView.getContext(), R.color.color_white_lol)
                        :
                        color);
            }
        }

        void notifyClick() {
            if (clickListener != null) {
                // item is null before the first bind and after unbind; after unbind the listener
                // is also null, so no call is made then.
                clickListener.onItemClick(item);
            }
        }
    }
}
