/*
 * Shows a two-column grid of albums, lets the user filter it by typed text, and opens a tapped
 * album in a detail screen. On setup the query is cleared and remote config is fetched and
 * activated. Only after that succeeds are albums downloaded from the configured server, and a
 * download reaches the view model only when its hash differs from the list last emitted. Each list
 * the view model emits comes back through observeViewModel into onAlbumsChanged, which decides
 * whether the adapter's list is replaced. Text edits, focus gain and the search key each push the
 * query field to the view model, and clearState resets that field, the download hash and the
 * adapter.
 */
package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.PageStoreAdapter;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.databinding.FragmentSearchBinding;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.network.AlbumLoader;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.KeyboardHelper;
import com.m4.watchfaces.miband4.utils.ListHasher;
import com.m4.watchfaces.miband4.utils.StringUtils;
import com.m4.watchfaces.miband4.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment<SearchViewModel> {
    private PageStoreAdapter adapter;
    FragmentSearchBinding binding;
    /**
     * Latest text of the search box; afterTextChanged writes it, and the focus and search-key
     * listeners resend it.
     */
    private String query = "";
    /**
     * Hash of the last non-empty download; clearState puts it back to -2.
     */
    private int lastResultHash = -2;
    /**
     * Hash of the list the view model last emitted, and -1 until the first emission; loadAlbums
     * skips saving a download whose hash equals it.
     */
    private int currentResultHash = -1;

    @Override
    protected Class<SearchViewModel> getViewModelClass() {
        return SearchViewModel.class;
    }

    @Override
    protected void observeViewModel() {
        // Without a view model nothing is observed, so search results never reach the grid.
        if (viewModel == null) return;
        // Each emitted list goes to onAlbumsChanged first, then its hash becomes currentResultHash,
        // which loadAlbums compares a fresh download against.
        viewModel.searchAlbums().observe(getViewLifecycleOwner(), albums -> {
            onAlbumsChanged(albums);
            currentResultHash = ListHasher.getInstance().hash(albums);
        });
    }

    @Override
    protected void setupViews() {
        // The query is emptied before config is fetched, so a fresh view starts with an unfiltered
        // search while the download runs.
        query = "";
        if (viewModel != null) {
            viewModel.setQuery("");
        }
        fetchConfigAndLoad();
    }

    @Override
    protected void clearState() {
        // An adapter dropped here is rebuilt by initViews the next time a view is created.
        lastResultHash = -2;
        query = "";
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must be set before initViews, because every setup step returns early when
        // the binding is null.
        binding = FragmentSearchBinding.inflate(inflater, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the binding is dropped because the adapter lives in a
        // field and would otherwise stay attached to the destroyed view; after this, setLoading
        // and the other binding users do nothing.
        binding.recyclerView.setAdapter(null);
        binding = null;
        super.onDestroyView();
    }

    private void fetchConfigAndLoad() {
        // Albums load only after fetch and activate succeed, because the API server comes from
        // AppConfig, which refresh rereads. On failure the complete listener hands the task to
        // handleBooleanResult and the failure listener also reports the exception, so both run.
        Task task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        task.addOnCompleteListener(taskResult -> {
            if (taskResult.isSuccessful()) {
                AppConfig.getInstance().refresh();
                loadAlbums();
            } else {
                handleBooleanResult(taskResult);
            }
        });
        task.addOnFailureListener(this::showException);
    }

    private void loadAlbums() {
        // The spinner shows during the download, and both callbacks hide it.
        setLoading(true);
        AlbumLoader.loadAlbums(AppConfig.getInstance().getApiServer(), new ResultCallback<List<Album>, Exception>() {
            @Override
            public void onError(Exception exception) {
                logFailure(exception);
                setLoading(false);
            }

            @Override
            public void onSuccess(List<Album> albums) {
                setLoading(false);
                // A null or empty download is dropped, leaving the grid and the view model
                // unchanged.
                if (albums == null || albums.isEmpty()) return;
                lastResultHash = ListHasher.getInstance().hash(albums);
                // Skip the update when the fetched list matches the one last observed
                if (lastResultHash == currentResultHash) return;
                if (viewModel != null) {
                    viewModel.saveAlbums(albums);
                }
            }
        });
    }

    private void initViews() {
        // All setup is skipped when getActivity() returns null or the view is not inflated.
        if (getActivity() == null) return;
        if (binding == null) return;
        applyTopPadding();
        // An adapter kept from an earlier view is reused; a new one is made only on first use or
        // after clearState.
        adapter = adapter == null ? new PageStoreAdapter() : adapter;
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        setupBackButton();
        setupSearchAction();
        setupFocusListener();
        setupTextWatcher();
    }

    private void applyTopPadding() {
        if (getActivity() == null) return;
        if (binding == null) return;
        // The cast requires the host activity to be a MainActivity and otherwise throws
        // ClassCastException; the padding pushes the content below the status bar.
        int topPadding = ((MainActivity) getActivity()).getStatusBarHeight();
        binding.getRoot().setPadding(0, topPadding, 0, 0);
    }

    private void setupBackButton() {
        if (adapter != null) {
            // Album taps are wired here along with the back icon, so a tap opens the detail screen
            // through openAlbum.
            adapter.setClickListener(this::openAlbum);
        }

        if (binding == null) return;
        binding.backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (getActivity() != null) {
                    KeyboardHelper.getInstance().hideKeyboard(getActivity());
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void setupSearchAction() {
        if (binding == null) return;
        if (viewModel == null) return;
        // The keyboard hides on any editor action. Only the search action with a query that
        // StringUtils reports as having text rewrites the box, drops focus and sends the query.
        // Returning false leaves the action to default handling.
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (getActivity() != null) KeyboardHelper.getInstance().hideKeyboard(getActivity());
            if (actionId == EditorInfo.IME_ACTION_SEARCH && StringUtils.getInstance().hasText(query)) {
                // Setting the text also fires the text watcher, which sends the same query once
                // more.
                binding.searchInput.setText(query);
                binding.searchInput.clearFocus();
                viewModel.setQuery(query);
            }
            return false;
        });
    }

    private void setupFocusListener() {
        if (binding == null) return;
        // Gaining focus resends the current query and opens the keyboard, while losing focus does
        // nothing.
        binding.searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (viewModel != null) {
                    viewModel.setQuery(query);
                }
            }
            if (hasFocus && getActivity() != null) {
                KeyboardHelper.getInstance().showKeyboard(getActivity());
            }
        });
    }

    private void setupTextWatcher() {
        if (binding == null) return;
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, sends the full text as the query, so
                // filtering follows each keystroke.
                query = s.toString();
                if (viewModel != null) {
                    viewModel.setQuery(query);
                }
            }
        });
    }

    private void onAlbumsChanged(List<Album> albums) {
        // With no adapter the emission is ignored, for example after clearState and before a new
        // view is built.
        if (adapter == null || adapter.getCurrentList() == null) return;
        List<Album> currentList = new ArrayList<>(adapter.getCurrentList());
        // Replace the shown list when it is empty before any query, or when its items changed
        if (currentList.isEmpty() && !StringUtils.getInstance().hasText(query)) {
            // Returning here skips the setLoading(false) below, so an empty emission in this
            // branch leaves the spinner showing.
            showAlbums(albums);
            return;
        }
        // Example: 10 shown and 10 others arrive, so the list is replaced; if none arrive, the grid
        // empties. If the same 10 arrive, the shown list stays. The spinner hides either way.
        ListHasher hasher = ListHasher.getInstance();
        if (albums != null && hasher.hash(albums) != hasher.hash(currentList)) {
            showAlbums(albums);
        }
        setLoading(false);
    }

    private void showAlbums(List<Album> albums) {
        // The spinner stays visible when albums is null or empty and hides once a non-empty list
        // is submitted; for example, 5 albums hide it, while 0 or null leave it shown.
        boolean isLoadingEmpty = true;
        if (albums != null) {
            if (adapter != null) adapter.submitList(albums);
            isLoadingEmpty = albums.isEmpty();
        }
        setLoading(isLoadingEmpty);
    }

    private void openAlbum(Album album) {
        if (album == null) return;
        if (getActivity() != null) KeyboardHelper.getInstance().hideKeyboard(getActivity());

        try {
            Bundle bundle = new Bundle();
            bundle.putString("idAlbum", album.albumId);
            bundle.putString("titleAlbum", album.title);
            bundle.putString("link_thumb", album.linkThumb);
            // Navigation throws IllegalArgumentException when the action is not valid from the
            // current destination, and IllegalStateException when no NavController is found.
            // Catching both turns the crash into a toast and a log entry.
            NavHostFragment.findNavController(this).navigate(R.id.action_searchFragment_to_detailAlbumFragment, bundle);
        } catch (IllegalArgumentException | IllegalStateException error) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToast(getString(R.string.str_please_open_app_again));
            }
            CrashLogger.getInstance().log("dm error:" + error);
        }
    }

    private void setLoading(boolean isLoading) {
        if (binding == null) return;
        // INVISIBLE rather than GONE keeps the bar's layout space, so the grid does not shift when
        // the spinner toggles.
        binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }
}
