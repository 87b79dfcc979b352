/*
 * Shows the history of viewed images as a three-column grid and lets the user open an entry or
 * delete all entries. Each history result observed from HistoryViewModel is hashed, and
 * submitHistory passes it to a HistoryImageAdapter only when that hash differs from the last one
 * applied. updateEmptyState switches between the empty message and the delete button. The adapter
 * outlives the view: bindViews reuses it, onDestroyView only detaches it, and clearState drops it
 * and resets both hashes. Opening an entry hands its ids to MainActivity before navigating to the
 * download-and-open screen.
 */
package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.HistoryImageAdapter;
import com.m4.watchfaces.miband4.databinding.HistoryFragmentBinding;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.ListHasher;
import com.m4.watchfaces.miband4.viewmodel.HistoryViewModel;

import java.util.Collections;
import java.util.List;

public class HistoryFragment extends BaseFragment<HistoryViewModel> {
    HistoryFragmentBinding binding;
    private HistoryImageAdapter adapter;

    /**
     * listHash starts at -2 and appliedHash at -1, so the two differ and submitHistory does not
     * skip a list just because nothing has been applied yet.
     */
    private int listHash = -2;
    /**
     * Holds the hash of the list last applied by submitHistory; when it equals listHash, the
     * current result is already shown.
     */
    private int appliedHash = -1;

    @Override
    protected void setupViews() {
    }

    @Override
    protected void clearState() {
        // Returning both hashes to their unequal start values lets the next result reach the fresh
        // adapter that bindViews will create.
        listHash = -2;
        appliedHash = -1;

        if (adapter != null) {
            // The adapter is cleared and dropped here rather than in onDestroyView, so it survives
            // a view rebuild until this reset runs.
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    protected Class<HistoryViewModel> getViewModelClass() {
        return HistoryViewModel.class;
    }

    private void setupDeleteButton() {
        if (binding == null) return;

        // Nothing is deleted on the first tap; the user has to confirm in an AlertDialog.
        binding.deleteAllButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getString(R.string.str_do_you_want_delete_all_history));

                // The positive slot carries the "no" label and only dismisses the dialog, skipping
                // even that when the activity is finishing or destroyed.
                alertDialogBuilder.setPositiveButton(getString(R.string.str_no), (dialog, which) -> {
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }

                    dialog.dismiss();
                });

                // The negative slot carries the "yes" label and is the only path that clears the
                // stored history, through the view model.
                alertDialogBuilder.setNegativeButton(getString(R.string.str_yes), (dialog, which) -> {
                    if (viewModel != null) {
                        viewModel.clearHistory();
                    }
                });

                alertDialogBuilder.show();
            }
        });
    }

    @Override
    protected void observeViewModel() {
        if (viewModel == null) {
            return;
        }

        // listHash is updated for every result; a null one is submitted as an empty list, so the
        // grid empties as the message shows.
        viewModel.getHistory().observe(getViewLifecycleOwner(), result -> {
            listHash = ListHasher.getInstance().hash(result);

            if (result == null) {
                submitHistory(Collections.emptyList());
                updateEmptyState(true);
                return;
            }

            // A non-null list goes through the same hash check; an empty one shows the message and
            // hides the delete button, just as a null result does.
            submitHistory(result);
            updateEmptyState(result.isEmpty());
        });
    }

    private void setupListeners() {
        if(adapter != null) adapter.setClickListener(item -> {
            if (item == null) return;

            if(getActivity() == null) return;

            openHistoryItem(item);
        });

        if (binding == null) return;

        binding.backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(getActivity() == null) return;

                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Skips work when the list's hash matches the one last applied, for example when the same
     * history is delivered again to a newly attached observer.
     */
    private void submitHistory(List<AlbumRecord> list) {
        if(list == null) return;

        if(appliedHash == listHash) return;

        if(adapter != null) adapter.submitList(list);

        appliedHash = listHash;
    }

    private void bindViews() {
        if (binding == null) return;

        applyStatusBarPadding();

        binding.headerTitle.setText(getString(R.string.str_history));
        binding.message.setText(getString(R.string.str_seen_the_images_vvv));
        binding.deleteAllButton.setVisibility(View.VISIBLE);

        // Reuses an adapter kept from a previous view so its list is still there; a new one is
        // made only on the first bind or after clearState.
        if(adapter == null) adapter = new HistoryImageAdapter();

        // The lookup gives each position a span of 1 in a span count of 3, so items fill rows
        // three at a time: 7 items make rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        // Called after the adapter exists and is attached, because setupListeners sets the item
        // click listener only on a non-null adapter.
        setupListeners();
        setupDeleteButton();
    }

    private void openHistoryItem(AlbumRecord item) {
        if (item == null) return;

        if (!(getActivity() instanceof MainActivity)) return;

        try {
            MainActivity mainActivity = (MainActivity) getActivity();

            // The entry's idBin and linkBin are stored on MainActivity first, so they are already
            // set when the destination screen opens.
            mainActivity.updateDetailViewModel(item.idBin, item.linkBin);

            NavHostFragment.findNavController(HistoryFragment.this)
                    .navigate(R.id.action_historyFragment_to_downloadAndOpenAppFragment);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // navigate throws IllegalArgumentException when the action is not reachable from the
            // current destination and IllegalStateException when no NavController is found; both
            // show a toast and log the error.
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showToast(getString(R.string.str_please_open_app_again));
            }

            CrashLogger.getInstance().log("dm error:" + e);
        }
    }

    private void applyStatusBarPadding() {
        if (getActivity() == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        MainActivity activity = (MainActivity) getActivity();
        int statusBarHeight = activity.getStatusBarHeight();

        // Keep the content below the status bar
        binding.container.setPadding(0, statusBarHeight, 0, 0);
    }

    private void updateEmptyState(boolean isEmpty) {
        if(binding == null) return;

            // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift
            // when the list empties or fills.
            binding.deleteAllButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            binding.message.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding has to be assigned before bindViews, which returns early on a null binding.
        binding = HistoryFragmentBinding.inflate(inflater, container, false);
        bindViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter releases it from the destroyed RecyclerView, since this fragment
        // keeps the same adapter for its next view.
        binding.recyclerView.setAdapter(null);
        binding = null;
        super.onDestroyView();
    }
}
