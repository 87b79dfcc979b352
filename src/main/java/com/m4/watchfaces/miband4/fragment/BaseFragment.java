/*
 * Base for fragments that share one ViewModel with their host activity and route errors, toasts
 * and screen logging through that activity. In onViewCreated it gets the subclass's ViewModel
 * class from an activity-scoped ViewModelProvider and reports the screen name. It then calls
 * setupViews followed by observeViewModel, so observers can rely on viewModel already being set.
 * onDestroy calls clearState before the framework teardown.
 */
package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Task;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.StringUtils;

abstract class BaseFragment<M extends ViewModel> extends Fragment {
    /**
     * Scoped to the activity, so every fragment of the same host asking for the same class gets
     * the same instance; null when there is no activity or getViewModelClass returns null.
     */
    M viewModel;

    protected abstract void setupViews();

    protected abstract void clearState();

    protected abstract Class<M> getViewModelClass();

    protected abstract void observeViewModel();

    /**
     * Errors with no message text are dropped; others go to the host, which these helpers cast to
     * MainActivity.
     */
    public void showException(Exception e) {
        if (getActivity() == null) {
            return;
        }
        if (e != null && StringUtils.getInstance().hasText(e.getMessage())) {
            ((MainActivity) getActivity()).handleFetchError(e);
        }
    }

    public void logFailure(Throwable e) {
        if (getActivity() == null) {
            return;
        }
        if (e != null && StringUtils.getInstance().hasText(e.getMessage())) {
            ((MainActivity) getActivity()).logFailure(e);
        }
    }

    /**
     * A null result, or one whose getException() is null, is ignored.
     */
    public void handleBooleanResult(Task<Boolean> result) {
        if (result == null || result.getException() == null) {
            return;
        }
        if (getActivity() == null) return;
        ((MainActivity) getActivity()).handleTaskResult(result);
    }

    public void showToast(String message) {
        if (getActivity() == null) return;
        // A message that fails hasText is replaced by the str_please_open_app_again string.
        message = StringUtils.getInstance().hasText(message) ? message : getString(R.string.str_please_open_app_again);
        ((MainActivity) getActivity()).showToast(message);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            if (getViewModelClass() != null) {
                viewModel = new ViewModelProvider(getActivity()).get(getViewModelClass());
            }
        } else {
            CrashLogger.getInstance().log("My ViewModel null!");
        }
        // Unlike the helpers above, this checks the type, so a host of another type just skips the
        // screen log.
        if (getActivity() instanceof MainActivity mainActivity) {
            String className = getClass().getSimpleName();
            mainActivity.logSelectItem(className);
        }
        setupViews();
        observeViewModel();
    }

    @Override
    public void onDestroy() {
        CrashLogger.getInstance().log("Destroy Fragment: "+getClass().getSimpleName());
        // State is cleared before super.onDestroy runs.
        clearState();
        super.onDestroy();
    }
}
