/*
 * Shows the files of one album as a three-column grid, page by page, and lets the user pick a page
 * or open a file. Arguments give the album id, title and thumbnail link; the shared
 * ContactViewModel supplies the album, whose page list drives loadPage. When no album is present
 * it fetches remote config, loads albums from the API server and stores them in the ViewModel.
 * Each fetched page is hashed and saved as page files, and the page-files observer feeds
 * refreshFiles, which decides whether the grid needs a new list.
 */
package com.m4.watchfaces.miband4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.OriginalImageAdapter;
import com.m4.watchfaces.miband4.callback.ResultCallback;
import com.m4.watchfaces.miband4.databinding.AlbumFragmentBinding;
import com.m4.watchfaces.miband4.model.album.AlbumFull;
import com.m4.watchfaces.miband4.model.album.AlbumItem;
import com.m4.watchfaces.miband4.model.album.Album;
import com.m4.watchfaces.miband4.model.album.PageInfo;
import com.m4.watchfaces.miband4.network.AlbumLoader;
import com.m4.watchfaces.miband4.network.FileListLoader;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.ListHasher;
import com.m4.watchfaces.miband4.utils.OffsetApplier;
import com.m4.watchfaces.miband4.viewmodel.ContactViewModel;

import java.util.ArrayList;
import java.util.List;

public class DetailAlbumFragment extends BaseFragment<ContactViewModel> {
    /**
     * Choice held while the page dialog is open; copied to pageIndex only when the positive button
     * is pressed.
     */
    int selectedPage = 0;
    /**
     * Number of entries offered in the page dialog, taken from sizeMaxDetailPage.
     */
    private int pageCount = 1;
    private List<PageInfo> pages = new ArrayList<>();
    private OriginalImageAdapter adapter;
    /**
     * Hash of the latest fetched page; it starts unequal to currentListKey, so nothing counts as
     * already shown before a list has been hashed.
     */
    private int listKey = -2;
    /**
     * Hash of the list last delivered by the page-files observer, updated only after refreshFiles
     * runs.
     */
    private int currentListKey = -1;
    /**
     * Zero-based index into pages.
     */
    private int pageIndex;
    private String albumId;
    private String albumTitle;
    private String thumbLink;
    AlbumFragmentBinding binding;

    /**
     * A null page only turns the loader on. Otherwise the page is recorded in the ViewModel and
     * its file list is fetched. Offsets for that page are applied, and the list is saved only when
     * its hash differs from the one last shown, which is what reaches the page-files observer.
     */
    private void loadPage(PageInfo page) {
        if (page == null) {
            setLoading(true);
            return;
        }
        if (viewModel != null) {
            viewModel.setPageQuery(page);
        }
        String link = page.pageLink;
        CrashLogger.getInstance().log(link);
        setLoading(true);
        FileListLoader.loadFileList(
                link,
                new ResultCallback<>() {
                    @Override
                    public void onSuccess(List<com.m4.watchfaces.miband4.model.album.AlbumFull> result) {
                        setLoading(false);
                        // A null or empty result just leaves the loader off and keeps the current
                        // grid.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        OffsetApplier.getInstance().applyOffsets(result, page);
                        listKey = ListHasher.getInstance().hash(result);
                        // A hash equal to the list on screen skips the save, so no observer update
                        // or grid refresh follows.
                        if (listKey != currentListKey) {
                            if (viewModel != null) {
                                viewModel.savePageFiles( result);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        logFailure(e);
                        setLoading(false);
                    }
                }
        );
    }

    /**
     * Without a context or activity nothing is requested and the loader is left as it was.
     */
    private void loadAlbums() {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        setLoading(true);
        AlbumLoader.loadAlbums(
                AppConfig.getInstance().getApiServer(),
                new ResultCallback<>() {
                    @Override
                    public void onSuccess(List<Album> albums) {
                        setLoading(false);
                        if (albums == null || albums.isEmpty()) {
                            return;
                        }
                        if (viewModel != null) {
                            viewModel.saveAlbums( albums);
                        }
                        saveAlbumDetails();
                    }

                    @Override
                    public void onError(Exception e) {
                        logFailure(e);
                        setLoading(false);
                    }
                }
        );
    }


    private void fetchRemoteConfig() {
        // Success refreshes AppConfig before loadAlbums, since loadAlbums reads the API server
        // from it.
        Task task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        task.addOnCompleteListener( completedTask -> {
            if (completedTask.isSuccessful()) {
                AppConfig.getInstance().refresh();
                loadAlbums();
            } else {
                handleBooleanResult(completedTask);
            }
        });
        // A failed task triggers both this listener and the complete listener, so both
        // showException and handleBooleanResult receive it.
        task.addOnFailureListener( this::showException);
    }

    /**
     * Must run after the adapter exists, as setupUi ensures, or item clicks have no target.
     */
    private void setupListeners() {
        if (adapter != null) {
            adapter.setClickListener(this::openItem);
        }
        if (this.binding == null) {
            return;
        }
        binding.backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        binding.unfoldButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showPageDialog();
            }
        });
    }

    /**
     * A null list leaves the grid unchanged and keeps the loader on; an empty list is submitted
     * but the loader still shows; only a non-empty list hides it.
     */
    private void showFiles(List<com.m4.watchfaces.miband4.model.album.AlbumFull> files) {
        boolean isEmpty = files == null;
        if (files != null) {
            if (adapter != null) {
                adapter.submitList(files);
            }
            isEmpty = files.isEmpty();
        }
        setLoading(isEmpty);
    }

    /**
     * Bundle.getString returns null for an absent key, so with arguments present a missing key
     * gives null, while no arguments at all gives empty strings for all three.
     */
    private void readArguments() {
        String link;
        if (getArguments() != null) {
            albumId = getArguments().getString("idAlbum");
            albumTitle = getArguments().getString("titleAlbum");
            link = getArguments().getString("link_thumb");
        } else {
            albumId = albumTitle = link = "";
        }
        this.thumbLink = link;
    }

    /**
     * Run from onCreateView. The adapter is reused if it outlived the previous view, since it is
     * only dropped in clearState.
     */
    private void setupUi() {
        if (binding == null) {
            return;
        }
        readArguments();
        applyTopPadding();
        adapter = adapter == null ? new OriginalImageAdapter() : adapter;
        GridLayoutManagerWrapper grid = new GridLayoutManagerWrapper(binding.recyclerView.getContext(), 3);
        binding.recyclerView.setLayoutManager(grid);
        binding.recyclerView.setAdapter(adapter);
        setupListeners();
        binding.headerTitle.setText(albumTitle);
        // Stays hidden until an album reports more than one page.
        setPageButtonVisible(false);
    }

    /**
     * Ignored for a null item or a host other than MainActivity. The file's idBin and linkBin go
     * to the activity before navigating. navigate throws IllegalArgumentException when the action
     * is not available from the current destination, and that case becomes a toast and a log line.
     */
    private void openItem(AlbumFull item) {
        if (item == null) {
            return;
        }
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        try {
            ((MainActivity) getActivity()).updateDetailViewModel( item.idBin, item.linkBin);
            NavHostFragment.findNavController(this).navigate(R.id.action_detailAlbumFragment_to_downloadAndOpenAppFragment);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showToast(getString(R.string.str_please_open_app_again));
            }
            CrashLogger.getInstance().log("dm error:" + ex);
        }

    }


    /**
     * Builds an AlbumItem from the argument values and passes it to setDetailKey; does nothing
     * while viewModel is null.
     */
    private void saveAlbumDetails() {
        if (viewModel == null) {
            return;
        }
        AlbumItem item = new AlbumItem();
        item.idAlbum = albumId;
        item.linkThumb = thumbLink;
        item.title = albumTitle;
        viewModel.setDetailKey(item);
    }


    private void applyTopPadding() {
        if (getActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        // Top padding equals the status bar height so the content starts below it; the other three
        // sides are set to zero.
        int statusBar = ((MainActivity) getActivity()).getStatusBarHeight();
        binding.container.setPadding(0, statusBar, 0, 0);
    }

    private void setLoading(boolean loading) {
        if (binding == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
        // loading toggles.
        binding.loadingBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private void setPageButtonVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        binding.unfoldButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Needs an adapter, and an empty grid always takes the new list. Otherwise only the loader is
     * hidden when the last shown hash equals the last fetched one and the new list is null, empty
     * or the same size as what is shown. For example, 30 items shown and 30 delivered with equal
     * keys skips the resubmit, while 31 delivered goes through showFiles.
     */
    private void refreshFiles(List<AlbumFull> files) {
        if (adapter == null || adapter.getCurrentList() == null) {
            return;
        }
        List<AlbumFull> old = new ArrayList<>(adapter.getCurrentList());
        if (old.isEmpty()) {
            showFiles(files);
            return;
        }
        if (currentListKey == listKey && (files == null || files.isEmpty() || files.size() == old.size())) {
            setLoading(false);
        } else {
            showFiles(files);
        }
    }

    /**
     * Setup happens in setupUi from onCreateView, so nothing is left for this hook.
     */
    @Override
    protected void setupViews() {

    }

    @Override
    protected void clearState() {
        currentListKey = -1;
        listKey = -2;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        // pages stays null until the album observer runs again, and showPageDialog checks for
        // that.
        pages = null;
        pageIndex = 0;
    }


    @Override
    protected Class<ContactViewModel> getViewModelClass() {
        return ContactViewModel.class;
    }

    @Override
    protected void observeViewModel() {
        if (viewModel != null) {
            saveAlbumDetails();
            // Each album rebuilds the page list. A null album keeps the loader on and starts
            // fetchRemoteConfig, which leads to loadAlbums.
            viewModel.getAlbum().observe(getViewLifecycleOwner(), album-> {
                pages = new ArrayList<>();
                setLoading(album == null);
                setPageButtonVisible(false);
                if (album != null) {
                    pageCount = album.sizeMaxDetailPage;
                    List<PageInfo> list = album.listDetail;
                    if (list != null && !list.isEmpty()) {
                        pages = album.listDetail;
                        // A stale index past the end, such as 4 for a three-page list, falls back
                        // to page 0.
                        if (pages.size() <= pageIndex) {
                            pageIndex = 0;
                        }
                        loadPage(pages.get(pageIndex));
                    }
                    // Set after the earlier hide, so the page button shows only when
                    // sizeMaxDetailPage is above 1.
                    setPageButtonVisible(album.sizeMaxDetailPage > 1);
                } else {
                    fetchRemoteConfig();
                }
            });

            // refreshFiles compares against the previous currentListKey, so the key is updated
            // only after it.
            viewModel.getPageFiles().observe(getViewLifecycleOwner(), filtered -> {
                refreshFiles(filtered);
                currentListKey = ListHasher.getInstance().hash(filtered);
            });
        }
    }

    void showPageDialog() {
        if (getActivity() == null) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // Labels are zero-based: pageCount 3 gives "Page 0", "Page 1", "Page 2". pageCount comes
        // from sizeMaxDetailPage and may differ from pages.size().
        String[] items = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            items[i] = "Page " + i;
        }

        builder.setTitle("Select Page:");
        // Starting the pending choice at the current page means pressing the positive button
        // without choosing reloads that page.
        selectedPage = pageIndex;
        builder.setSingleChoiceItems(items, pageIndex, (dialog, which) -> {
            selectedPage = which;
        });
        builder.setPositiveButton(R.string.str_yes, (dialog, which) -> {
            // pageIndex is stored even when no matching page exists; with pageCount 5 and three
            // pages, choosing index 4 loads nothing here and the next album update resets it to 0.
            pageIndex = selectedPage;
            if (pages == null || pages.isEmpty()) {
                return;
            }
            if (pages.size() > pageIndex) {
                loadPage(pages.get(pageIndex));
            }
        });
        builder.setNegativeButton(R.string.str_no, null);
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding lives from here until onDestroyView; setLoading and the other helpers return
        // early while it is null, which covers callbacks that finish after the view is gone.
        binding = AlbumFragmentBinding.inflate(inflater, container, false);
        setupUi();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter first, since the adapter field outlives the view until onDestroy
        // and would otherwise stay tied to the old RecyclerView.
        binding.recyclerView.setAdapter(null);
        binding = null;
        super.onDestroyView();
    }
}
