/*
 * Shows one watch face's language variants and installs the chosen one into the skin folder of an
 * external health app. The view model's detail fills a single-row language list and selects its
 * first entry. The selection observer then sets selectedItem, which every download path needs.
 * From Android Q on, the download writes through a persisted document-tree grant on
 * primary:Android/data: the fragment either reuses a stored grant or asks for one with the system
 * folder picker, then recreates the target documents, shows an interstitial ad and hands the URIs
 * to WatchfaceInstaller. Below Q, it shows an ad, asks for storage permission and lets
 * SkinDownloader fetch the files. Both paths end in applySkin, and each callback guards against a
 * null binding or detached activity, since binding is cleared in onDestroyView.
 */
package com.m4.watchfaces.miband4.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.activities.MainActivity;
import com.m4.watchfaces.miband4.adapter.LanguageAdapter;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.databinding.DownloadDataBinding;
import com.m4.watchfaces.miband4.keys.DialogButton;
import com.m4.watchfaces.miband4.model.album.AlbumEntry;
import com.m4.watchfaces.miband4.model.album.LanguageInfo;
import com.m4.watchfaces.miband4.network.AppPreferences;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.AppStoreLauncher;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.DebouncedClickListener;
import com.m4.watchfaces.miband4.utils.FileNameHelper;
import com.m4.watchfaces.miband4.utils.GridLayoutManagerWrapper;
import com.m4.watchfaces.miband4.utils.IntentLauncher;
import com.m4.watchfaces.miband4.utils.PermissionChecker;
import com.m4.watchfaces.miband4.utils.SkinDownloader;
import com.m4.watchfaces.miband4.utils.StringUtils;
import com.m4.watchfaces.miband4.utils.WatchfaceInstaller;
import com.m4.watchfaces.miband4.viewmodel.AccountViewModel;

import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows a watch face with its language variants and installs the chosen one
 * into the Mi Fit watch skin folder.
 */
public class DownloadAndOpenAppFragment extends BaseFragment<AccountViewModel> {

    /**
     * Set only by the selection observer in setupView and reset to null when the selection is
     * empty; the download steps return early while it is null.
     */
    LanguageInfo selectedItem;
    /**
     * Keys are adapter positions stored as Long; built in setupView and cleared and dropped in
     * clearState.
     */
    SelectionTracker<Long> selectionTracker;
    /**
     * Inflated in onCreateView and nulled in onDestroyView, so helpers that touch views first
     * check it for null.
     */
    DownloadDataBinding binding;
    private LanguageAdapter adapter;
    /**
     * Set from the findWatchface observer and flipped locally by toggleFavorite.
     */
    private boolean isFavorite;
    /**
     * Last non-null detail delivered by the view model; toggleFavorite and applySkin both need it.
     */
    private AlbumEntry skinInfo;
    /**
     * Extension derived by FileNameHelper from the skin's thumbnail link.
     */
    private String thumbExtension;

    /**
     * Receives the folder picked in the system picker. Only a tree whose last path segment is
     * exactly "primary:Android/data" is accepted; its grant is persisted, the flags are saved and
     * copySkinFiles runs. Picking any other folder only shows a toast.
     */
    private final ActivityResultLauncher<Intent> openTreeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled picker or a fragment that is no longer attached ends here with no
                // effect.
                if (result.getResultCode() == Activity.RESULT_OK && getContext() != null) {
                    Intent intent = result.getData();
                    if (intent == null) {
                        return;
                    }
                    Uri uri = intent.getData();
                    // For example, choosing a subfolder such as Android/data/somepackage gives a
                    // different last segment, so nothing is copied.
                    if (intent.getData().getLastPathSegment().equals("primary:Android/data")) {
                        // Keeps only the read and write bits from the result intent, because
                        // takePersistableUriPermission accepts only those grant modes.
                        int takeFlags = intent.getFlags() &
                                (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContext().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        // Stored so that grantTreeAccess can take the same grant again on later
                        // taps without reopening the picker.
                        AppPreferences.getInstance(getContext()).setTakeFlags(takeFlags);
                        copySkinFiles(uri);
                    } else {
                        showToast(getString(R.string.str_permit_the_access));
                    }
                }
            });

    /**
     * Result of the runtime storage request made by requestStoragePermission on the pre-Q path.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                // Reset at the start of each callback, so a previous denial does not carry over.
                boolean allGranted = true;
                @Override
                public void onActivityResult(Map<String, Boolean> isGranted) {
                    allGranted = true;
                    for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
                        // Only an explicit false counts as a denial; a null value is ignored. For
                        // example, {WRITE: true, READ: false} leads to the rationale dialog
                        // instead of a download.
                        if (entry.getValue() != null && !entry.getValue()) {
                            allGranted = false;
                        }
                    }
                    if (allGranted) {
                        startDownload();
                    } else {
                        showPermissionRationale();
                    }
                }
            });

    /**
     * Filled heart when favourite, outlined heart otherwise; a missing view is skipped.
     */
    private void setFavoriteIcon(ImageView view, boolean isFavorite) {
        if (view == null) {
            return;
        }
        view.setImageResource(isFavorite ?
                R.drawable.ic_favorite_24dp
                : R.drawable.ic_favorite_border_24dp);
    }

    @Override
    protected void setupViews() {

    }

    /**
     * Dropping both objects makes setupView build a fresh adapter and tracker the next time the
     * view is created.
     */
    @Override
    protected void clearState() {
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (selectionTracker != null) {
            selectionTracker.clearSelection();
            selectionTracker = null;
        }
    }

    @Override
    protected Class<AccountViewModel> getViewModelClass() {
        return AccountViewModel.class;
    }

    /**
     * Prefixes the name with the localized author label, for example "Author: name".
     */
    private void setAuthor(String author) {
        if (binding == null) {
            return;
        }
        binding.author.setText(String.format(Locale.getDefault(), "%s: %s",
                getString(R.string.str_author), author));
    }

    /**
     * An empty path leaves the previous image in place; Glide caches both the source and the
     * resized image on disk.
     */
    private void loadPreview(String imagePath) {
        if (binding == null) {
            return;
        }
        if (StringUtils.getInstance().hasText(imagePath)) {
            Glide.with(binding.currentThumb.getContext())
                    .load(imagePath)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(binding.currentThumb);
        }
    }

    /**
     * Fills the language list for a newly delivered skin and shows its preview and author.
     */
    private void bindSkinInfo(AlbumEntry skinInfo) {
        if (skinInfo == null) {
            return;
        }
        // thumbExtension becomes the thumbnail file's extension in copySkinFiles.
        thumbExtension = FileNameHelper.getInstance().
                getFileExtension(getContext(), skinInfo.linkThumb);

        // The list is built only when the adapter exists, which setupView guarantees after view
        // creation.
        List<LanguageInfo> languages = new ArrayList<>();
        loadPreview(skinInfo.linkThumb);

        setAuthor(skinInfo.author);
        if (adapter != null) {
            if (skinInfo.listLanguage != null && !skinInfo.listLanguage.isEmpty()) {
                languages.addAll(skinInfo.listLanguage);
            } else {
                LanguageInfo language = new LanguageInfo();
                language.languageName = getString(R.string.str_default);
                language.languageBinId = skinInfo.idBin;
                language.author = skinInfo.author;
                language.linkBin = skinInfo.linkBin;
                language.linkThumb = skinInfo.linkThumb;
                languages.add(language);
            }
            adapter.submitList(languages);
            // Selecting key 0 fires the selection observer, which makes the first language the
            // selectedItem and shows the download button.
            if (selectionTracker != null) {
                selectionTracker.select(0L);
            }
        }
    }

    /**
     * Pre-Q download, reached once storage permission is granted.
     */
    private void startDownload() {
        if (binding == null) {
            return;
        }
        if (selectedItem == null) {
            return;
        }
        setOverlayVisible(true);
        downloadSkin(selectedItem.linkThumb, selectedItem.linkBin);
    }

    /**
     * Shows the dialog explaining the Android/data folder grant; a previous instance with the same
     * tag is removed first so only one is shown.
     */
    private void showPermitDialog() {
        final String DIALOG_PERMIT_FIT_DATA = DialogPermitAndroidQFragment.class.getSimpleName();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(DIALOG_PERMIT_FIT_DATA);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogPermitAndroidQFragment dialog = new DialogPermitAndroidQFragment();
        dialog.setListener(new DialogPermitAndroidQFragment.PermitListener() {
            @Override
            public void onDismissed() {
                // Dismisses only if the dialog is still on screen, which avoids dismissing an
                // already closed dialog.
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onChoice(boolean okay) {
                // The choice may arrive after the activity started finishing, so nothing is done
                // then.
                if (getActivity() == null || getActivity().isFinishing()
                        || getActivity().isDestroyed()) {
                    return;
                }
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismiss();
                }
                // Agreeing opens the folder picker; declining just closes the dialog.
                if (okay) {
                    openTreePicker();
                }
            }

            @Override
            public void onActionClicked() {
                showTutorialDialog();
            }

        });
        dialog.show(ft, DIALOG_PERMIT_FIT_DATA);
    }

    @Override
    protected void observeViewModel() {
        if (viewModel == null) {
            return;
        }
        // A null detail only shows a toast. Otherwise the skin is bound, and its idBin is passed
        // to the view model's setStoredBinId.
        viewModel.getWatchfaceDetail().observe(getViewLifecycleOwner(), detail -> {
            if (detail == null) {
                showToast("Call failed");
            } else {
                skinInfo = detail;
                bindSkinInfo(skinInfo);

                recordSelection(skinInfo.idBin);
            }
        });
        // A stored entry counts as favourite only when it has a non-empty idBin; a null album
        // clears the flag.
        viewModel.findWatchface().observe(getViewLifecycleOwner(), album -> {
            isFavorite = album != null
                    && StringUtils.getInstance().hasText(album.idBin);
            setFavoriteIcon(binding.bookmarkIcon, isFavorite);
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // setupView reads binding, so it must run after inflation.
        binding = DownloadDataBinding.inflate(inflater, container, false);
        setupView();

        return binding.getRoot();
    }

    /**
     * Flips the favourite state and asks MainActivity to add or remove the skin, then passes the
     * idBin to the view model as the observer does. Nothing happens until a skin and a language
     * are loaded.
     */
    void toggleFavorite() {
        if (binding == null) {
            return;
        }
        if (selectedItem == null || getActivity() == null) {
            return;
        }
        if (skinInfo == null) {
            return;
        }
        isFavorite = !isFavorite;
        if (isFavorite) {
            ((MainActivity) getActivity()).sendWatchFaceItem(skinInfo);
        } else {
            ((MainActivity) getActivity()).removeWatchFaceItem(skinInfo.idBin, skinInfo.linkBin);
        }
        recordSelection(skinInfo.idBin);
    }

    /**
     * Each button uses DebouncedClickListener so rapid repeated taps are collapsed.
     */
    private void bindClickListeners() {
        if (binding == null) {
            return;
        }
        binding.backButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        binding.bookmarkIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                toggleFavorite();
            }
        });

        binding.downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onDownloadClicked();
            }
        });
        binding.tutorialButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showTutorialDialog();
            }
        });
    }
    /**
     * Chooses the install path by Android version. From Q the files go through a document-tree
     * grant into the health app's folder, which requires that app to be installed; below Q an
     * interstitial ad comes first and then the storage permission flow.
     */
    private void onDownloadClicked() {
        if (getActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        if (selectedItem == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (AppConfig.getInstance().isMiHealthInstalled(getActivity())) {
                grantTreeAccess();
            } else {
                showToast(getString(R.string.str_please_install_the));
            }
        } else {
            ((MainActivity) getActivity())
                    .showInterstitialAd(new LoadCallback<Boolean>() {
                        @Override
                        public void onError(String errorMessage) {
                            // An ad that fails to load still lets the download continue.
                            startPermissionFlow();
                        }

                        @Override
                        public void onSuccess(Boolean success) {
                            // Continues only on an explicit true; false or null stops the flow.
                            if (success != null && success) {
                                startPermissionFlow();
                            }
                        }
                    });
        }
    }

    /**
     * Builds the static UI once per view: status bar padding, hidden loading bar, description
     * text, the language list and its selection tracker, then click listeners.
     */
    private void setupView() {
        if (getActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        applyStatusBarPadding();

        setOverlayVisible(false);

        // The format string receives seven localized pieces that make up the installation steps.
        String description = String.format(Locale.getDefault(),
                getString(R.string.str_description_format),
                getString(R.string.str_step_installation),
                getString(R.string.str_download_and_open_mifit_app),
                getString(R.string.str_profile),
                getString(R.string.str_mi_smart_band_4),
                getString(R.string.str_store_of_mi_band),
                getString(R.string.str_manager),
                getString(R.string.str_sync_watch_face)
        );
        binding.description.setText(description);
        // Lets the long description scroll inside its own view.
        binding.description.setMovementMethod(new ScrollingMovementMethod());

        // Keeps an existing adapter unless clearState dropped it.
        adapter = adapter == null ? new LanguageAdapter() : adapter;
        // Span count 1 with horizontal orientation gives a single scrolling row of language cards.
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(
                binding.languageList.getContext(),
                1,
                RecyclerView.HORIZONTAL,
                false);
        binding.languageList.setLayoutManager(layoutManager);
        binding.languageList.setAdapter(adapter);
        SelectionTracker.Builder<Long> builder;
        builder = new SelectionTracker.Builder<>(
                "card_selection",
                binding.languageList,
                new LanguageAdapter.LongStorageStrategy(),
                new LanguageAdapter.LanguageKeyProvider(binding.languageList),
                StorageStrategy.createLongStorage()
        );
        // At most one language can be selected at a time.
        builder.withSelectionPredicate(SelectionPredicates.createSelectSingleAnything());
        selectionTracker = builder.build();
        adapter.setSelectionTracker(selectionTracker);
        // The selection key is the position of the language in the adapter's list
        selectionTracker.addObserver(new SelectionTracker.SelectionObserver<Long>() {
            @Override
            public void onSelectionChanged() {
                // Cleared first so that an empty selection leaves selectedItem null and hides the
                // download button.
                selectedItem = null;
                if (adapter != null && adapter.getCurrentList() != null) {
                    List<LanguageInfo> languages = adapter.getCurrentList();
                    if (selectionTracker != null && selectionTracker.hasSelection()) {
                        // With single selection there is at most one key; its value is the list
                        // index, so key 2 picks languages.get(2).
                        for (Long selectedKey : selectionTracker.getSelection()) {
                            int selectedIndex = selectedKey.intValue();
                            selectedItem = languages.get(selectedIndex);
                        }
                    }
                }
                if (selectedItem != null) {
                    loadPreview(selectedItem.linkThumb);
                    setAuthor(selectedItem.author);
                }
                // INVISIBLE keeps the button's space in the layout, so the layout does not shift
                // when the button appears.
                setDownloadButtonVisible(selectedItem != null);
            }
        });

        bindClickListeners();
    }

    private void setDownloadButtonVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        binding.downloadButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setOverlayVisible(boolean isLoading) {
        if (binding == null) {
            return;
        }
        // The loading bar is shown during ads and downloads and hidden when their callbacks
        // return.
        binding.loadingBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Up to Android P both write and read storage are requested; later versions ask only for read.
     * onDownloadClicked calls this only below Q, so the first branch is the one taken there.
     */
    private void requestStoragePermission() {
        if (getContext() == null) {
            return;
        }
        String[] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // When all permissions are already held, the download starts without a prompt.
        if (!PermissionChecker.getInstance().hasPermissions(getContext(), permissions)) {
            permissionLauncher.launch(permissions);
        } else {
            startDownload();
        }
    }

    private void startPermissionFlow() {
        requestStoragePermission();
    }

    /**
     * Shown after a denial; the only button opens this app's system details page, where
     * permissions can be granted by hand.
     */
    void showPermissionRationale() {
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_allows_access_to_photos_vvv));
        builder.setPositiveButton(getString(R.string.str_settings),
                (dialog, which) -> {
            if (getActivity() instanceof MainActivity) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name in the settings URI is fixed in the code rather than read from
                // the context.
                Uri uri = Uri.fromParts("package", "com.m4.watchfaces.miband4", null);
                intent.setData(uri);
                getActivity().startActivity(intent);
            }
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Opens the video tutorial dialog from MainActivity; only the negative button goes on to fetch
     * and open the tutorial link, and errors are ignored.
     */
    private void showTutorialDialog() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).showVideoTutorialDialog(new LoadCallback<DialogButton>() {
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(DialogButton button) {
                if (button == null) {
                    return;
                }
                if (button == DialogButton.KEY_NEGATIVE_BUTTON) {
                    if (getActivity() != null) {
                        fetchTutorialLink();
                    }
                }
            }
        });
    }

    /**
     * Runs after the tree documents exist. The loading bar stays visible while the interstitial ad
     * runs, and the install starts after the ad whether it fails or succeeds with true.
     */
    private void downloadAfterPermission(Uri bin, Uri thumb, Uri infos) {
        if (bin != null && getActivity() != null) {
            setOverlayVisible(true);
            ((MainActivity) getActivity()).showInterstitialAd(new LoadCallback<Boolean>() {
                @Override
                public void onError(String errorMessage) {
                    setOverlayVisible(false);
                    downloadSkinFiles(bin, thumb, infos);
                }

                @Override
                public void onSuccess(Boolean success) {
                    setOverlayVisible(false);
                    if (success != null && success) {
                        downloadSkinFiles(bin, thumb, infos);
                    }
                }
            });
        }
    }

    /**
     * Hands the three target document URIs and the selected language's remote bin and thumbnail
     * links to WatchfaceInstaller. Errors are shown as a toast, and a non-null result leads to
     * applySkin.
     */
    private void downloadSkinFiles(Uri bin, Uri thumb, Uri infos) {
        if (bin == null || getContext() == null || selectedItem == null) {
            return;
        }
        setOverlayVisible(true);
        WatchfaceInstaller.getInstance().installWatchface(infos, selectedItem.linkThumb,
                thumb, selectedItem.linkBin, bin, getContext(), new LoadCallback<Boolean>() {
                    @Override
                    public void onError(String errorMessage) {
                        setOverlayVisible(false);
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).showToast("Error : "
                                    + errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        setOverlayVisible(false);
                        if (success != null) {
                            applySkin();
                        }
                    }
                });
    }

    /**
     * Pre-Q download: SkinDownloader fetches the thumbnail and bin; a non-null file URI leads to
     * applySkin, and errors are shown as a toast.
     */
    private void downloadSkin(String thumbUrl, String binUrl) {
        if (binding == null) {
            return;
        }
        setOverlayVisible(true);
        SkinDownloader.getInstance().startSkinDownload(
                thumbUrl,
                binUrl,
                binding.loadingBar.getContext(),
                new LoadCallback<Uri>() {
                    @Override
                    public void onError(String errorMessage) {
                        setOverlayVisible(false);
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).showToast("Error : " + errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(Uri fileUri) {
                        setOverlayVisible(false);
                        if (fileUri != null) {
                            applySkin();
                        }
                    }
                });
    }

    /**
     * Looks through this app's persisted URI grants for a tree ending in "primary:Android/data",
     * takes it again with the saved flags and copies into it at once. If no such grant exists, the
     * permit dialog leads the user to the picker.
     */
    private void grantTreeAccess() {
        if (getContext() == null) {
            return;
        }
        int takeFlags = AppPreferences.getInstance(getContext()).getTakeFlags();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = getContext().getContentResolver();
            if (contentResolver.getPersistedUriPermissions() != null) {
                for (int i = 0; i < contentResolver.getPersistedUriPermissions().size(); i++) {
                    Uri uri = contentResolver.getPersistedUriPermissions().get(i).getUri();
                    // The loop returns after the first matching grant, so later grants are not
                    // examined.
                    if (uri.getLastPathSegment().equals("primary:Android/data")) {
                        contentResolver.takePersistableUriPermission(
                                uri,
                                takeFlags
                        );
                        copySkinFiles(uri);
                        return;
                    }
                }
            }

            showPermitDialog();
        }
    }

    /**
     * Opens the system folder picker at Android/data on primary storage so the user can grant that
     * folder; the result arrives in openTreeLauncher.
     */
    private void openTreePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Specify the directory that should be opened in the system file picker
            // when it loads.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    DocumentsContract.buildDocumentUri(
                            "com.android.externalstorage.documents",
                            "primary:Android/data"
                    )
            );
            openTreeLauncher.launch(intent);
        }
    }

    /**
     * Prepares the target documents under a granted tree URI, then starts downloadAfterPermission.
     * Each document id is the tree's document id with a fixed relative path appended; for example,
     * "primary:Android/data" plus folderPath names the health app's local skin directory inside
     * Android/data.
     */
    private void copySkinFiles(final Uri uri) {
        // Fixed folder and file base name inside the Mi Fit watch skin directory
        String folderName = WatchfaceInstaller.folderName;
        String binName = folderName + ".bin";
        // The thumbnail takes thumbExtension as its extension. For example, if thumbExtension is
        // "png", the files are folderName + ".bin" and folderName + ".png" inside a subfolder also
        // named folderName.
        String thumbName = folderName + "." + thumbExtension;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (getContext() == null) {
                return;
            }
            // The bin, the thumbnail and infos.xml all live in a subfolder named folderName under
            // the skin directory given by folderPath.
            String binPath = "/com.xiaomi.hm.health/files/watch_skin_local/" + folderName + "/" + binName;
            String thumbPath = "/com.xiaomi.hm.health/files/watch_skin_local/" + folderName + "/" + thumbName;
            String infoPath = "/com.xiaomi.hm.health/files/watch_skin_local/" + folderName + "/infos.xml";
            String folderPath = "/com.xiaomi.hm.health/files/watch_skin_local/";

            Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                    DocumentsContract.getTreeDocumentId(uri) + folderPath);
            try {
                DocumentFile folder = DocumentFile.fromSingleUri(getContext(), folderUri);
                // A missing skin directory means the grant cannot reach it, so the user is told
                // and asked again instead of creating the directory.
                if (folder == null || !folder.exists()) {
                    showToast(getString(R.string.str_permit_the_access));
                    showPermitDialog();
                    return;
                }

                Uri subFolderUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        DocumentsContract.getTreeDocumentId(uri) + folderPath + "/" + folderName);
                folder = DocumentFile.fromSingleUri(getContext(), subFolderUri);
                // The per-skin subfolder is created when absent, so the files below have a parent.
                if (folder == null || !folder.exists()) {
                    DocumentsContract.createDocument(
                            getContext().getContentResolver(), folderUri,
                            DocumentsContract.Document.MIME_TYPE_DIR, folderName);
                }

                Uri binUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        DocumentsContract.getTreeDocumentId(uri) + binPath);
                Uri thumbUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        DocumentsContract.getTreeDocumentId(uri) + thumbPath);
                Uri infoUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        DocumentsContract.getTreeDocumentId(uri) + infoPath);

                // Each file is deleted if present and created again empty, so the installer writes
                // into fresh documents.
                recreateDocument(subFolderUri, binUri, binName);
                recreateDocument(subFolderUri, thumbUri, thumbName);
                recreateDocument(subFolderUri, infoUri, "infos.xml");

                // The ad and the actual write start only after all three documents exist.
                downloadAfterPermission(binUri, thumbUri, infoUri);
            } catch (FileNotFoundException e) {
                // createDocument and the URI calls can throw here; the message is logged and
                // shown, and nothing is downloaded.
                CrashLogger.getInstance().logError(e.getMessage());

                showToast(e.getMessage());
            }
        }
    }

    /**
     * Deletes the document at uri if it exists, then creates an empty file named fileName with a
     * generic MIME type in directory. Failures are only printed, so copySkinFiles carries on with
     * the next file.
     */
    private void recreateDocument(final Uri directory, final Uri uri, String fileName) {
        if (getContext() == null) {
            return;
        }
        DocumentFile existingDocument = DocumentFile.fromSingleUri(getContext(), uri);
        try {
            if (existingDocument != null && existingDocument.exists()) {
                DocumentsContract.deleteDocument(getContext().getContentResolver(), uri);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DocumentsContract.createDocument(
                        getContext().getContentResolver(), directory,
                        "*/*", fileName);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void recordSelection(String idBin) {
        if (viewModel == null) {
            return;
        }
        // Passes the skin's idBin to the view model after a detail arrives and after each
        // favourite toggle.
        viewModel.setStoredBinId(idBin);
    }

    /**
     * Ends both install paths: opens the health app so the user can sync the face, then passes the
     * skin to MainActivity. Skipped when the activity is gone or finishing.
     */
    private void applySkin() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AppStoreLauncher.getInstance().openHealthApp(getActivity());
        if (skinInfo != null) {
            ((MainActivity) getActivity()).sendWatchFaceSummary(skinInfo);
        }
    }

    private void applyStatusBarPadding() {
        if (getActivity() == null) {
            return;
        }
        if (binding == null) {
            return;
        }
        // Top padding equals the status bar height reported by MainActivity, so the content starts
        // below the status bar.
        int topPadding = ((MainActivity) getActivity()).getStatusBarHeight();

        binding.container.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Fetches and activates remote config, refreshes AppConfig and opens the URL stored under the
     * tutorial link key. A failed task reaches both the complete listener's else branch and the
     * failure listener.
     */
    private void fetchTutorialLink() {
        Task task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        task.addOnCompleteListener(completedTask -> {
            if (completedTask.isSuccessful()) {
                AppConfig.getInstance().refresh();

                if (getActivity() != null) {
                    // The link is read only after a successful fetch, so it reflects the newly
                    // activated values.
                    String link = FirebaseRemoteConfig.getInstance().getString("link_tutorial_mi4_f2");

                    CrashLogger.getInstance().log(link);

                    IntentLauncher.getInstance().openUrl(getActivity(), link);
                }
            } else {
                handleBooleanResult(completedTask);
            }
        });
        task.addOnFailureListener(e -> showException(e));
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached so the RecyclerView releases it. binding is then nulled, so
        // callbacks that arrive later return at their null checks.
        binding.languageList.setAdapter(null);
        binding = null;
        super.onDestroyView();
    }
}
