/*
 * Shows new watchface entries in a three-column grid. Setup first activates Firebase Remote Config
 * and refreshes AppConfig, then fetches the list from the API server. A fetched list goes to
 * AccountListViewModel only when its ListHasher hash differs from the last observed list. The
 * view-model observer is what feeds the adapter. shownKey and pendingKey carry hashes between the
 * loader callback and the observer, and binding exists only from onCreateView until onDestroyView.
 */
package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.AuthorImageAdapter;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.databinding.FragmentPageOriginalBinding;
import com.m4.watchfaces.miband4.viewmodel.AccountListViewModel;
import com.m4.watchfaces.miband4.model.album.AlbumMeta;
import com.m4.watchfaces.miband4.network.WatchfaceLoader;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.ListHasher;

import java.util.ArrayList;
import java.util.List;

/**
 * PageNewFragment displays a grid of new watchface items.
 */
public class PageNewFragment extends BaseFragment<AccountListViewModel> {

    private AuthorImageAdapter adapter;
    FragmentPageOriginalBinding binding;
    /**
     * Hash of the list the observer last handled. It starts at -1 so that it differs from
     * pendingKey's -2, which means the two keys begin unequal.
     */
    private int shownKey = -1;
    /**
     * Hash of the last non-empty list the loader returned. It is read both before saving and in
     * updateItems.
     */
    private int pendingKey = -2;

    /** Loads the items from the server and passes changed ones to the view model. */
    private void loadPages() {
        // The spinner stays visible until one of the two callbacks hides it.
        setLoading(true);
        WatchfaceLoader.loadWatchfaces(AppConfig.getInstance().getApiServer(), new ResultCallback<List<AlbumMeta>, Exception>() {
            @Override
            public void onSuccess(List<AlbumMeta> items) {
                setLoading(false);
                // A null or empty result leaves both keys and the view model untouched, so the
                // grid keeps what it shows.
                if (items == null || items.isEmpty())
                    return;
                pendingKey = ListHasher.getInstance().hash(items);
                // Example: the grid was last fed a list hashing to 42 and the server returns a
                // list also hashing to 42. Nothing is saved, so no emission or resubmit follows.
                // The save is also skipped while viewModel is null.
                if (pendingKey != shownKey && viewModel != null) {
                    viewModel.saveHomeBins(items);
                }
            }

            @Override
            public void onError(Exception error) {
                logFailure(error);
                setLoading(false);
            }
        });
    }

    // Retrieves resource information from Firebase Remote Config then loads data.
    private void fetchConfigAndLoad() {
        Task<Boolean> task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        // Task listeners added without an executor run on the main thread, so loadPages starts
        // there.
        task.addOnCompleteListener(completedTask -> {
            if (completedTask.isSuccessful()) {
                AppConfig.getInstance().refresh();
                loadPages();
            } else {
                // A failed task reaches this branch and also the failure listener below, so both
                // handleBooleanResult and showException run. A canceled task reaches only this
                // branch.
                handleBooleanResult(completedTask);
            }
        });
        task.addOnFailureListener(this::showException);
    }

    /**
     * Must run after the adapter exists. setupRecycler calls it for every new view, so a kept
     * adapter gets a listener bound to the current fragment, and null items are ignored.
     */
    private void bindItemClicks() {
        if (adapter != null) {
            adapter.setClickListener(item -> {
                if (item != null)
                    openItem(item);
            });
        }
    }

    private void showItems(List<AlbumMeta> items) {
        // A null list counts as still loading: the adapter is left alone and the spinner stays. A
        // non-empty list is submitted and hides the spinner. An empty list is submitted but leaves
        // the spinner visible.
        boolean isLoadingEmpty = items == null;
        if (!isLoadingEmpty) {
            if (adapter != null) {
                adapter.submitList(items);
            }
            isLoadingEmpty = items.isEmpty();
        }

        setLoading(isLoadingEmpty);
    }

    private void setupRecycler() {
        if (binding == null)
            return;

        CrashLogger.getInstance().log("ok");
        // Reuses the adapter kept from an earlier view, so its current list survives view
        // recreation until clearState drops it.
        if (adapter == null) {
            adapter = new AuthorImageAdapter();
        }
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        bindItemClicks();
    }

    private void openItem(AlbumMeta album) {
        // Both handing the ids over and navigating need MainActivity; otherwise the click does
        // nothing.
        if (album == null || !(getActivity() instanceof MainActivity))
            return;

        try {
            ((MainActivity) getActivity()).updateDetailViewModel(album.idBin, album.linkBin);
            NavController controller = NavHostFragment.findNavController(this);
            controller.navigate(R.id.action_homeFragment_to_downloadAndOpenAppFragment);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            // findNavController throws IllegalStateException when no NavController is found, and
            // navigate throws IllegalArgumentException when the action is not valid from the
            // current destination. Either way the user gets a toast and the error is logged
            // instead of crashing.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToast(getString(R.string.str_please_open_app_again));
            }
            CrashLogger.getInstance().log("dm error:" + exception);
        }
    }

    private void setLoading(boolean loading) {
        // Loader callbacks can arrive after onDestroyView has nulled the binding; then this does
        // nothing.
        if (binding == null)
            return;
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentPageOriginalBinding.inflate(inflater, container, false);
        setupRecycler();

        return binding.getRoot();
    }

    private void updateItems(List<AlbumMeta> items) {
        // Decides whether an observed list reaches the adapter. An empty grid always takes it.
        // When shownKey equals pendingKey, the previous emission already matched the last load, so
        // a null, empty or same-sized list only hides the spinner. Example: 12 shown, keys equal,
        // an emission of 12 is skipped while one of 15 is submitted.
        if (adapter == null || adapter.getCurrentList() == null)
            return;

        List<AlbumMeta> oldItems = new ArrayList<>(adapter.getCurrentList());
        if (oldItems.isEmpty()) {
            showItems(items);
            return;
        }

        if (shownKey == pendingKey) {
            if (items == null || items.isEmpty() || items.size() == oldItems.size()) {
                setLoading(false);
                return;
            }
        }

        showItems(items);
    }

    @Override
    protected void setupViews() {
        fetchConfigAndLoad();
    }

    @Override
    protected void clearState() {
        // Restoring the unequal start pair lets the next load be saved even if it matches what was
        // shown before. Dropping the adapter makes setupRecycler build a fresh one.
        shownKey = -1;
        pendingKey = -2;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    protected Class<AccountListViewModel> getViewModelClass() {
        return AccountListViewModel.class;
    }

    @Override
    protected void observeViewModel() {
        if (viewModel == null)
            return;
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.getHomeBins().observe(getViewLifecycleOwner(), items -> {
            updateItems(items);
            // Set after updateItems, so that updateItems compares against the previous emission's
            // hash.
            shownKey = ListHasher.getInstance().hash(items);
        });
    }

    @Override
    public void onDestroyView() {
        // Detaches the kept adapter from the old RecyclerView. Binding must still be non-null at
        // this point.
        binding.recyclerView.setAdapter(null);
        // Later setLoading calls and loader callbacks become no-ops.
        binding = null;
        super.onDestroyView();
    }
}
