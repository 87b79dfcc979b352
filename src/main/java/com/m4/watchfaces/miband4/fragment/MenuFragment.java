package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.m4.watchfaces.miband4.MainViewModel;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.databinding.FragmentMenuBinding;
import com.m4.watchfaces.miband4.keys.DialogButton;
import com.m4.watchfaces.miband4.utils.AppStoreLauncher;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.IntentLauncher;
import com.m4.watchfaces.miband4.utils.StringUtils;

import java.util.Locale;

/**
 * Menu screen with the app version, feedback, rate, history and close actions.
 */
public class MenuFragment extends BaseFragment<MainViewModel> {
    FragmentMenuBinding binding;

    @Override
    protected void setupViews() {

    }

    @Override
    protected void clearState() {
    }

    @Override
    protected Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    protected void observeViewModel() {

    }

    private void bindViews() {
        if (j() == null) {
            return;
        }

        // bindViews checks only j(), so binding must already be set, as s0 does. The version is
        // shown with a leading "v".
        binding.versionText.setText(String.format(Locale.getDefault(), "v%s", StringUtils.getInstance().getAppVersion()));

        applyStatusBarPadding();
        setupClickListeners();
    }

    private void applyStatusBarPadding() {
        if (j() == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        // The cast requires j() to return a MainActivity. The status bar height becomes the top
        // padding only.
        MainActivity activity = (MainActivity) j();
        int statusBarHeight = activity.getStatusBarHeight();

        // Keep the content below the status bar
        binding.rootView.setPadding(0, statusBarHeight, 0, 0);
    }

    private void setupClickListeners() {
        if (binding == null) return;

        binding.feedbackText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sendFeedbackEmail();
            }
        });

        binding.rateUsText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openPrivacyDialog();
            }
        });

        binding.historyText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                navigateToHistory();
            }
        });

        binding.closeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goBack();
            }
        });

        // Tapping the background closes the menu the same way as the close icon.
        binding.rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goBack();
            }
        });
    }

    private void openPrivacyDialog() {
        if (j() == null) {
            return;
        }

        MainActivity activity = (MainActivity) j();
        activity.showRateDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                if (data == null) {
                    return;
                }

                // Only the negative button leads to the app store. Any other choice does nothing.
                if (data == DialogButton.KEY_NEGATIVE_BUTTON && j() != null) {
                    AppStoreLauncher.getInstance().openOwnAppStore(j());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void sendFeedbackEmail() {
        if (j() == null) {
            return;
        }

        MainActivity activity = (MainActivity) j();
        activity.showFeedbackDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                if (data == null) {
                    return;
                }

                if (data == DialogButton.KEY_NEGATIVE_BUTTON && j() != null) {
                    // The recipient comes from the email_v1 lookup. The subject fills the app name
                    // and the feedback label into the format string.
                    String toEmail = com.google.firebase
                            .remoteconfig.k_2.e().g("email_v1");
                    String subject = String.format(R(R.string.str_email_subject_format),
                            R(R.string.app_mapp), R(R.string.str_feedback));
                    String signature = StringUtils.getInstance().generateSignature(q(), "");

                    IntentLauncher.getInstance().
                            sendEmail(j(), "", toEmail, subject, signature);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    void goBack() {
        if (j() == null) return;

        j().onBackPressed();
    }

    void navigateToHistory() {
        // Either navigation exception becomes a toast instead of a crash.
        try {
            NavHostFragment.I1(MenuFragment.this)
                    .K(R.id.action_menuFragment_to_historyFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (j() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) j();
                mainActivity.showToast(R(R.string.str_please_open_app_again));
            }
        }
    }

    @Override
    public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding has to be assigned before bindViews, which dereferences it.
        binding = com.m4.watchfaces.miband4.databinding.FragmentMenuBinding.inflate(inflater, container, false);
        bindViews();
        return binding.getRoot();
    }

    @Override
    public void v0() {
        // Cleared before super, so listeners that check binding do nothing once the view is gone.
        binding = null;
        super.v0();
    }
}
