/*
 * Shows trending watchface entries in a three-column grid. Setup activates Firebase Remote Config,
 * refreshes AppConfig, then loads the entries through DailyLoader from the API server. A loaded
 * list is saved to CategoryViewModel only when its ListHasher hash differs from the last observed
 * one, and the observer on that view model feeds the adapter. shownKey and pendingKey hold the
 * observed and loaded hashes. A tap hands the entry's ids to MainActivity and opens the download
 * screen.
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
import com.m4.watchfaces.miband4.adapter.OriginalImageAdapter2;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.databinding.FragmentPageOriginalBinding;
import com.m4.watchfaces.miband4.viewmodel.CategoryViewModel;
import com.m4.watchfaces.miband4.model.album.AlbumSummary;
import com.m4.watchfaces.miband4.network.DailyLoader;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.ListHasher;

import java.util.ArrayList;
import java.util.List;

/**
 * PageTrendFragment displays a grid of trending watchface items.
 */
public class PageTrendFragment extends BaseFragment<CategoryViewModel> {

    private OriginalImageAdapter2 adapter;
    FragmentPageOriginalBinding binding;

    /**
     * Hash of the list the observer last handled. It starts at -1, unequal to pendingKey's -2.
     */
    private int shownKey = -1;
    /**
     * Hash of the most recent non-empty list from DailyLoader.
     */
    private int pendingKey = -2;

    /** Loads the items from the server and passes changed ones to the view model. */
    private void loadPages() {
        // Both callbacks hide the spinner again.
        setLoading(true);
        DailyLoader.loadDailies(AppConfig.getInstance().getApiServer(), new ResultCallback<List<AlbumSummary>, Exception>() {
            @Override
            public void onSuccess(List<AlbumSummary> items) {
                setLoading(false);
                // A null or empty response leaves keys, view model and grid as they were.
                if (items == null || items.isEmpty())
                    return;
                pendingKey = ListHasher.getInstance().hash(items);
                // Example: the grid last showed entries hashing to 99 and the new load also hashes
                // to 99. Nothing is saved and nothing is resubmitted. The save is also skipped
                // while viewModel is null.
                if (pendingKey != shownKey && viewModel != null) {
                    viewModel.saveTrendingBins(items);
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
        // These listeners run on the main thread because no executor is given.
        task.addOnCompleteListener(completedTask -> {
            if (completedTask.isSuccessful()) {
                AppConfig.getInstance().refresh();
                loadPages();
            } else {
                // A failed fetch reaches here and also the failure listener. A canceled fetch
                // reaches only here.
                handleBooleanResult(completedTask);
            }
        });
        task.addOnFailureListener(this::showException);
    }

    /**
     * Binds the listener to this fragment each time setupRecycler runs, whether the adapter is new
     * or kept. Null entries are ignored.
     */
    private void bindItemClicks() {
        if (adapter != null) {
            adapter.setClickListener(album -> {
                if (album != null)
                    openItem(album);
            });
        }
    }

    private void showItems(List<AlbumSummary> items) {
        // A null list keeps the spinner showing without touching the adapter. An empty list is
        // submitted but keeps the spinner. A non-empty list is submitted and hides it.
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

        // The adapter survives view recreation with its list until clearState drops it.
        if (adapter == null) {
            adapter = new OriginalImageAdapter2();
        }
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(layoutManager);
        bindItemClicks();
    }

    private void openItem(AlbumSummary album) {
        // Both steps below need MainActivity, so clicks do nothing without it.
        if (album == null || !(getActivity() instanceof MainActivity))
            return;

        try {
            ((MainActivity) getActivity()).updateDetailViewModel(album.idBin, album.linkBin);

            NavController controller = NavHostFragment.findNavController(this);
            controller.navigate(R.id.action_homeFragment_to_downloadAndOpenAppFragment);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            // findNavController throws IllegalStateException without a NavController, and navigate
            // throws IllegalArgumentException for an action invalid at the current destination.
            // Either way the user gets a toast and the error is logged.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToast(getString(R.string.str_please_open_app_again));
            }
            CrashLogger.getInstance().log("dm error:" + exception);
        }
    }

    private void setLoading(boolean loading) {
        // No-op once onDestroyView has nulled the binding.
        if (binding == null)
            return;
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPageOriginalBinding.inflate(inflater, container, false);
        setupRecycler();
        return binding.getRoot();
    }

    private void updateItems(List<AlbumSummary> items) {
        // An empty grid always takes the list. When shownKey equals pendingKey, a null, empty or
        // same-sized list only hides the spinner. Example: 9 entries shown, keys equal, an
        // emission of 9 is skipped while one of 12 is submitted.
        if (adapter == null || adapter.getCurrentList() == null)
            return;

        List<AlbumSummary> oldItems = new ArrayList<>(adapter.getCurrentList());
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
        // The unequal pair lets the next load be saved even if unchanged. The adapter is dropped
        // so a new one is built.
        shownKey = -1;
        pendingKey = -2;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    protected Class<CategoryViewModel> getViewModelClass() {
        return CategoryViewModel.class;
    }

    @Override
    protected void observeViewModel() {
        if (viewModel == null)
            return;
        // Observer lifetime follows the view, ending at onDestroyView.
        viewModel.getTrendingBins().observe(getViewLifecycleOwner(), items -> {
            updateItems(items);
            // Assigned after updateItems so the comparison there uses the previous emission.
            shownKey = ListHasher.getInstance().hash(items);
        });
    }

    @Override
    public void onDestroyView() {
        // Unhooks the kept adapter from the old RecyclerView. Binding must be non-null here.
        binding.recyclerView.setAdapter(null);
        // Turns setLoading into a no-op for late callbacks.
        binding = null;
        super.onDestroyView();
    }
}
