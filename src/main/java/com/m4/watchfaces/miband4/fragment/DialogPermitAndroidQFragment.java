/*
 * Shows a no-title dialog with an illustration and three buttons, no, yes and tutorial, and
 * forwards each action to a PermitListener. The image is loaded with Glide and the buttons are
 * wired in onCreateView, right after inflation. The binding exists only until onDestroyView, so
 * both helpers return early when it is null. Dismissal is reported as onDismissed, and every event
 * is dropped while setListener has not supplied a listener.
 */
package com.m4.watchfaces.miband4.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.databinding.PermitAccessDialogBinding;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;

public class DialogPermitAndroidQFragment extends DialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    @Nullable PermitAccessDialogBinding binding;

    @Nullable private PermitListener listener;

    private void setButtonListeners() {
        if (binding == null)
            return;

        binding.noButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onNegativeClicked();
            }
        });

        binding.yesButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onPositiveClicked();
            }
        });

        // The tutorial button leaves onChoice alone and reports onActionClicked instead.
        binding.tutorialButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onActionClicked();
            }
        });
    }

    private void setupImage() {
        if (binding == null)
            return;

        // Loads the drawable resource using the image view's context; DiskCacheStrategy.ALL keeps
        // both the source and the transformed result in Glide's disk cache.
        Glide.with(binding.thumbImage.getContext())
                .load(R.drawable.ic_permit_android_q_v2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.thumbImage);
    }

    void onActionClicked() {
        if (listener != null) {
            listener.onActionClicked();
        }
    }

    void onNegativeClicked() {
        if (listener != null)
            listener.onChoice(false);
    }

    void onPositiveClicked() {
        if (listener != null)
            listener.onChoice(true);
    }

    void setListener(@Nullable PermitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.transparent_alertDialog);
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = PermitAccessDialogBinding.inflate(inflater, container, false);
        if (getDialog() != null) {
            // Outside taps no longer close the dialog, but the back key can still cancel it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        setupImage();
        setButtonListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views; a later helper call would just return.
        binding = null;
    }

    /**
     * onChoice carries true for yes and false for no; onActionClicked comes from the tutorial
     * button.
     */
    public interface PermitListener {
        void onChoice(boolean yes);
        void onActionClicked();
        void onDismissed();
    }

}
