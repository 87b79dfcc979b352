/*
 * Shows the user's bookmarked watchfaces from WatchfaceViewModel in a three-column grid, with no
 * network load. Each observer emission hashes the list into pendingKey. showItems then submits the
 * list only when that hash differs from shownKey, the hash of the last submitted list. A bookmark
 * prompt is visible only for a null or empty list. The adapter is kept across views until
 * clearState, and binding exists only from onCreateView until onDestroyView.
 */
package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.HistoryImageAdapter2;
import com.m4.watchfaces.miband4.databinding.FragmentPageOriginalBinding;
import com.m4.watchfaces.miband4.viewmodel.WatchfaceViewModel;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.ListHasher;

import java.util.List;

/**
 * PageYoursFragment displays the user's bookmarked watchface items.
 */
public class PageYoursFragment extends BaseFragment<WatchfaceViewModel> {

    private HistoryImageAdapter2 adapter;
    FragmentPageOriginalBinding binding;

    /**
     * Hash of the list last submitted to the adapter. -1 at start or after clearState.
     */
    private int shownKey = -1;
    /**
     * Hash of the latest emission. It is set just before showItems reads it.
     */
    private int pendingKey = -2;

    // This page loads nothing on setup.
    @Override
    protected void setupViews() {
    }

    /**
     * Runs from setupRecycler for every new view, so a kept adapter gets a listener bound to the
     * current fragment. Null items are ignored.
     */
    private void bindItemClicks() {
        if (adapter != null) {
            adapter.setClickListener(brief -> {
                if (brief != null)
                    openItem(brief);
            });
        }
    }

    /**
     * A null emission returns before either key changes. Example: the first emission holds 5
     * bookmarks hashing to 7, so 7 differs from -1, the list is submitted and shownKey becomes 7.
     * A redelivery hashing to 7 is skipped, and the kept adapter still holds the 5. An empty list
     * with a new hash is submitted and clears the grid.
     */
    private void showItems(List<AlbumBrief> items) {
        if (items == null)
            return;

        if (shownKey != pendingKey) {
            if (adapter != null) {
                adapter.submitList(items);
            }
            shownKey = pendingKey;
        }
    }

    private void setupRecycler() {
        if (binding == null)
            return;

        // The prompt text is set for every new view. Its visibility is decided later by
        // hidePrompt.
        binding.messageText.setText(getString(R.string.str_bookmark_the_images_vvv));
        if (adapter == null) {
            adapter = new HistoryImageAdapter2();
        }
        GridLayoutManager layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        // Every position takes one of the three columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        bindItemClicks();
        // Nothing is loaded on this page, so the progress bar is hidden at once.
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    // Opens the selected item in the download screen.
    private void openItem(AlbumBrief brief) {
        // Handing ids to MainActivity and navigating both need it; otherwise the click does
        // nothing.
        if (brief == null || !(getActivity() instanceof MainActivity))
            return;

        try {
            ((MainActivity) getActivity()).updateDetailViewModel(brief.idBin, brief.linkBin);
            NavController controller = NavHostFragment.findNavController(this);
            controller.navigate(R.id.action_homeFragment_to_downloadAndOpenAppFragment);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            // Covers IllegalStateException from findNavController when no NavController is found
            // and IllegalArgumentException from navigate for an invalid action. The user gets a
            // toast and the error is logged.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToast(getString(R.string.str_please_open_app_again));
            }
            CrashLogger.getInstance().log("dm error:" + exception);
        }
    }

    /**
     * INVISIBLE hides the prompt but keeps its layout space.
     */
    private void hidePrompt(boolean hide) {
        if (binding == null)
            return;
        // The observer passes true only for a non-empty list.
        binding.messageText.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPageOriginalBinding.inflate(inflater, container, false);
        setupRecycler();
        return binding.getRoot();
    }

    @Override
    protected void clearState() {
        // Restores the unequal start pair, so the next emission is submitted to the new adapter.
        shownKey = -1;
        pendingKey = -2;
        // Cleared and dropped so setupRecycler builds a fresh adapter.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    protected Class<WatchfaceViewModel> getViewModelClass() {
        return WatchfaceViewModel.class;
    }

    @Override
    protected void observeViewModel() {
        if (viewModel == null)
            return;
        viewModel.getWatchfaces().observe(getViewLifecycleOwner(), items -> {
            // pendingKey must be set before showItems, which compares it with shownKey.
            pendingKey = ListHasher.getInstance().hash(items);
            showItems(items);
            // Runs even for a null emission. hidePrompt's binding check makes it a no-op after the
            // view is gone.
            hidePrompt(!(items == null || items.isEmpty()));
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so hidePrompt ignores late emissions.
        binding.recyclerView.setAdapter(null);
        // Later hidePrompt calls return early.
        binding = null;
        super.onDestroyView();
    }
}
