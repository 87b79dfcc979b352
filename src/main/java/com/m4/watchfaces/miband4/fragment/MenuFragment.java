/*
 * Runs the menu screen: the app version, feedback and rating actions, a link to history, and a
 * close control. onCreateView inflates the binding, then bindViews sets the version text, pads the
 * root below the status bar and wires the click listeners. Feedback and rating open dialogs
 * through MainActivity and act only on the negative button. The close icon and the root both go
 * back through the activity. History is reached through the NavController, with a toast if
 * navigation fails.
 */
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
        if (getActivity() == null) {
            return;
        }

        // bindViews checks only getActivity(), so binding must already be set, as onCreateView
        // does. The version is shown with a leading "v".
        binding.versionText.setText(String.format(Locale.getDefault(), "v%s", StringUtils.getInstance().getAppVersion()));

        // Both helpers rely on the binding set in onCreateView, and the padding cast requires a
        // MainActivity host.
        applyStatusBarPadding();
        setupClickListeners();
    }

    private void applyStatusBarPadding() {
        if (getActivity() == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        // The cast requires getActivity() to return a MainActivity. The status bar height becomes
        // the top padding only.
        MainActivity activity = (MainActivity) getActivity();
        int statusBarHeight = activity.getStatusBarHeight();

        // Keep the content below the status bar
        binding.getRoot().setPadding(0, statusBarHeight, 0, 0);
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
                openRateDialog();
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

        // Clicks reach the root only when no clickable child handles them, so tapping empty space
        // closes the menu just like the close icon.
        binding.getRoot().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goBack();
            }
        });
    }

    private void openRateDialog() {
        if (getActivity() == null) {
            return;
        }

        MainActivity activity = (MainActivity) getActivity();
        // Only the negative dialog button acts, opening this app's store page; a null button and
        // any error are ignored.
        activity.showRateDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                if (data == null) {
                    return;
                }

                if (data == DialogButton.KEY_NEGATIVE_BUTTON && getActivity() != null) {
                    AppStoreLauncher.getInstance().openOwnAppStore(getActivity());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void sendFeedbackEmail() {
        if (getActivity() == null) {
            return;
        }

        MainActivity activity = (MainActivity) getActivity();
        activity.showFeedbackDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onSuccess(DialogButton data) {
                if (data == null) {
                    return;
                }

                if (data == DialogButton.KEY_NEGATIVE_BUTTON && getActivity() != null) {
                    // The recipient comes from the Remote Config key "email_v1", the subject fills
                    // its format with the app name and the feedback label, and the signature built
                    // from the context is passed along to IntentLauncher.sendEmail.
                    String toEmail = com.google.firebase
                            .remoteconfig.FirebaseRemoteConfig.getInstance().getString("email_v1");
                    String subject = String.format(getString(R.string.str_email_subject_format),
                            getString(R.string.app_mapp), getString(R.string.str_feedback));
                    String signature = StringUtils.getInstance().generateSignature(getContext(), "");

                    IntentLauncher.getInstance().
                            sendEmail(getActivity(), "", toEmail, subject, signature);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Going back through the activity applies the same back handling as the system back key.
     */
    void goBack() {
        if (getActivity() == null) return;

        getActivity().onBackPressed();
    }

    void navigateToHistory() {
        try {
            // navigate throws IllegalArgumentException or IllegalStateException when the action or
            // NavController is unavailable; either case shows a toast asking to reopen the app.
            NavHostFragment.findNavController(MenuFragment.this)
                    .navigate(R.id.action_menuFragment_to_historyFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showToast(getString(R.string.str_please_open_app_again));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding has to be set before bindViews, which checks only getActivity() before using
        // it.
        binding = com.m4.watchfaces.miband4.databinding.FragmentMenuBinding.inflate(inflater, container, false);
        bindViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Handlers that run after this point check binding for null, and the ones that do so skip
        // their work.
        binding = null;
        super.onDestroyView();
    }
}
