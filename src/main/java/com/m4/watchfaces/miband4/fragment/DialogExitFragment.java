/*
 * Shows a no-title dialog that asks the user to confirm with yes or no buttons, plus a "rate us"
 * message and an exit note, and forwards every user action to an ExitListener. The views are
 * inflated in onCreateView, and the text setup and button wiring run right after. They are
 * released in onDestroyView, so each helper returns early when the binding is null. Button taps
 * become onChoice(true/false), a tap on the underlined link becomes onRateRequested, and any
 * dismissal becomes onDismissed. Every event is dropped while no listener has been set through
 * setListener.
 */
package com.m4.watchfaces.miband4.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.databinding.ExitDialogBinding;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.StringUtils;

import java.util.Locale;

public class DialogExitFragment extends DialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every setup helper checks
     * it first.
     */
    @Nullable ExitDialogBinding binding;

    /**
     * A plain field, so it is not kept with saved state; a recreated fragment reports nothing
     * until setListener is called again.
     */
    @Nullable private ExitListener listener;

    /**
     * Must run after inflation; the no button maps to onChoice(false) and the yes button to
     * onChoice(true).
     */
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
    }

    private void setupExitNote() {
        if (binding == null)
            return;

        String yesString = getString(R.string.str_yes);
        // The localized yes label is inserted into the note's format using the device's default
        // locale.
        String messageString = String.format(Locale.getDefault(), getString(R.string.str_note_exit_format), yesString);
        SpannableString spannableString = new SpannableString(messageString);
        binding.exitNote.setText(spannableString);
        binding.exitNote.setMovementMethod(LinkMovementMethod.getInstance());
        // Color.TRANSPARENT leaves no highlight behind the text when it is tapped.
        binding.exitNote.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupTexts() {
        setupRateText();
        setupExitNote();
    }

    private void setupRateText() {
        final String rateUsString = getString(R.string.str_rate_us);
        final String messageString = String.format(
                getString(R.string.str_please_leave_us_format_vv),
                rateUsString
        );
        SpannableString spannableString = new SpannableString(messageString);
        // Tapping the span reports onRateRequested; updateDrawState keeps the default link paint
        // but forces an underline.
        ClickableSpan rateSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View widget) {
                if (listener != null) {
                    listener.onRateRequested();
                }
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // Make the "rate us" part of the message clickable
        if (StringUtils.getInstance().hasText(rateUsString) && StringUtils.getInstance().hasText(messageString) && messageString.contains(rateUsString))
            spannableString.setSpan(rateSpan, messageString.indexOf(rateUsString), messageString.indexOf(rateUsString) + rateUsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the first occurrence is linked: if the label is "Rate" and the message "Tap Rate
        // now", indexOf gives 4 and the span covers 4 to 8. If the label is absent, the text shows
        // with no link.
        if (binding == null)
            return;

        binding.rateMessage.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan never receives taps, so onRateRequested
        // would never fire.
        binding.rateMessage.setMovementMethod(LinkMovementMethod.getInstance());
        binding.rateMessage.setHighlightColor(Color.TRANSPARENT);
    }

    void onNegativeClicked() {
        if (listener != null)
            listener.onChoice(false);
    }

    void onPositiveClicked() {
        if (listener != null)
            listener.onChoice(true);
    }

    void setListener(@Nullable ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme passed here supplies the dialog's look, since no title bar is drawn.
        setStyle(STYLE_NO_TITLE, R.style.transparent_alertDialog);
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        // Fires after the base class handles the dismissal; the choice buttons do not dismiss the
        // dialog themselves, so closing it is left to the listener.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = ExitDialogBinding.inflate(inflater, container, false);
        // getDialog is null when the fragment is not shown as a dialog; only outside taps are
        // blocked, so the back key can still cancel.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Both calls read the binding assigned just above.
        setupTexts();
        setButtonListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not held past its lifetime.
        binding = null;
    }

    /**
     * onChoice carries true for yes and false for no; onDismissed follows every dismissal,
     * whatever caused it.
     */
    public interface ExitListener {
        void onChoice(boolean yes);
        void onRateRequested();
        void onDismissed();
    }

}
