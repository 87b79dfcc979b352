/*
 * Hosts the app's main screen. onCreate measures the window into a ScrollState, inflates the
 * layout, and then starts four things: the consent check, the remote config defaults, loading of
 * the banner and interstitial ads, and a remote config fetch that may block the app with an update
 * or closed dialog. Fragments call its public methods to show ads and confirm dialogs, to add or
 * delete watch faces and history entries through activity-scoped view models, to log analytics
 * events and to show toasts. Ad and dialog outcomes go back through LoadCallback fields that each
 * new request overwrites, so only the latest caller hears the result.
 */
package com.m4.watchfaces.miband4.activities;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.m4.watchfaces.miband4.AppExecutors;
import com.m4.watchfaces.miband4.R;
import com.m4.watchfaces.miband4.callback.LoadCallback;
import com.m4.watchfaces.miband4.databinding.ActivityMainBinding;
import com.m4.watchfaces.miband4.keys.DialogButton;
import com.m4.watchfaces.miband4.model.ScrollState;
import com.m4.watchfaces.miband4.model.album.AlbumBrief;
import com.m4.watchfaces.miband4.model.album.AlbumEntry;
import com.m4.watchfaces.miband4.model.album.AlbumRecord;
import com.m4.watchfaces.miband4.network.AppPreferences;
import com.m4.watchfaces.miband4.utils.AppConfig;
import com.m4.watchfaces.miband4.utils.AppStoreLauncher;
import com.m4.watchfaces.miband4.utils.ColorStore;
import com.m4.watchfaces.miband4.utils.CrashLogger;
import com.m4.watchfaces.miband4.utils.StringUtils;
import com.m4.watchfaces.miband4.viewmodel.AccountViewModel;
import com.m4.watchfaces.miband4.viewmodel.HistoryViewModel;
import com.m4.watchfaces.miband4.viewmodel.WatchfaceViewModel;

import androidx.navigation.Navigation;

import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate before the layout is inflated. While it is null, getAdSize falls
     * back to the resource display metrics and getStatusBarHeight returns 0.
     */
    ScrollState screenMetrics;
    private final AppExecutors executor = new AppExecutors();
    private ActivityMainBinding binding;
    private InterstitialAd interstitialAd;
    /**
     * Callback of the latest showInterstitialAd call. Skips and failures reach it through onError,
     * and a dismissed ad reaches it as onSuccess(true).
     */
    private LoadCallback<Boolean> adCallback;
    /**
     * Callback of the latest confirm dialog. If a second dialog opens before the first is
     * answered, buttons on both dialogs report to the newer callback.
     */
    private LoadCallback<DialogButton> dialogCallback;
    private AdView bannerAdView;
    private com.google.android.ump.ConsentInformation consentInformation;
    /**
     * Attached to each loaded interstitial. Clearing interstitialAd on dismissal makes the next
     * showInterstitialAd call start a fresh load.
     */
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failed show reports the library's message as an error, and the loaded ad reference
            // is kept.
            notifyAdResult(adError.getMessage());
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            interstitialAd = null;
            notifyAdClosed();
        }
    };

    /**
     * Shows a dialog only when both the title and the first label have text; otherwise it answers
     * at once with KEY_CANCEL. The first label goes on the positive button and the second on the
     * negative one, so the result names a button position, not a label.
     */
    private void showConfirmDialog(String title, String content, String firstButton, String secondButton, LoadCallback<DialogButton> loadCallback) {
        if (isFinishing()) return;
        if (loadCallback == null) return;

        // Stored before any branch so that both the button handlers and the immediate KEY_CANCEL
        // path reach this callback.
        dialogCallback = loadCallback;

        if(StringUtils.getInstance().hasText(title) && StringUtils.getInstance().hasText(firstButton)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            // Not cancelable, so back or an outside tap cannot close the dialog without delivering
            // a button result.
            builder.setCancelable(false);
            builder.setMessage(content);
            builder.setPositiveButton(firstButton, (dialog, which) -> {
                // A click arriving after the activity began finishing neither dismisses the dialog
                // nor reports a result.
                if (isFinishing()) return;
                dialog.dismiss();
                notifyDialogResult(DialogButton.KEY_POSITIVE_BUTTON);
            });
            builder.setNegativeButton(secondButton, (dialog, which) -> {
                if (isFinishing()) return;
                dialog.dismiss();
                notifyDialogResult(DialogButton.KEY_NEGATIVE_BUTTON);
            });
            builder.show();
        }
        else {
            notifyDialogResult(DialogButton.KEY_CANCEL);
        }
    }

    /**
     * Has a single non-cancelable button, so the only way out is opening the app's own store page,
     * after which the activity finishes.
     */
    private void showUpdateDialog() {

        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_version_update));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.str_this_app_new_version_vv));
        builder.setPositiveButton(getString(R.string.str_update), (dialog, which) -> {
            if (isFinishing()) return;

            AppStoreLauncher.getInstance().openOwnAppStore(this);
            dialog.dismiss();
            finish();
        });
        builder.show();
    }

    /**
     * packageName comes from remote config; a null value is turned into an empty string before the
     * store page is opened, and the activity then finishes.
     */
    private void showClosedDialog(String packageName) {

        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_this_app_is_closed));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.str_download), (dialog, which) -> {
            if (isFinishing()) return;

            AppStoreLauncher.getInstance().openStorePage(this, StringUtils.getInstance().nullToEmpty(packageName));
            dialog.dismiss();
            finish();
        });
        builder.show();
    }

    /**
     * The consent info update runs asynchronously. Success continues to requestConsent only when a
     * form is available, and errors are only logged.
     */
    private void loadConsentInfo() {

        if (isFinishing()) return;

        com.google.android.ump.ConsentRequestParameters consentRequest = new com.google.android.ump.ConsentRequestParameters.Builder().build();
        // Kept in a field because requestConsent later reads the consent status from it.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, consentRequest,
                () -> {
                    CrashLogger.getInstance().log("onConsentInfoUpdateSuccess");
                    // consentInformation must already be assigned, since requestConsent reads it.
                    if (consentInformation.isConsentFormAvailable()) {
                        requestConsent();
                    }
                },
                formError -> CrashLogger.getInstance().log("formError" + formError.getMessage()));

    }

    /**
     * Runs from checkForUpdates at the end of onCreate. Besides the complete listener, a failure
     * listener on the same task also passes its exception to handleFetchError.
     */
    private void fetchRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        com.google.android.gms.tasks.Task<Boolean> task = firebaseRemoteConfig.fetchAndActivate();
        task.addOnCompleteListener(fetched -> {
            // Only when the task reports isSuccessful() are AppConfig and the package check run;
            // otherwise any exception from getException() goes to handleFetchError.
            if (fetched.isSuccessful()) {
                AppConfig.getInstance().refresh();
                checkPackageStatus();
            } else {
                handleTaskResult(fetched);
            }
        });
        task.addOnFailureListener(this::handleFetchError);
    }

    private void checkPackageStatus() {
        // The remote value is read as a long and narrowed to int. The default is 23, so with
        // defaults only the dialog stays hidden; a server value of 24 shows it.
        int serverVersion = (int) FirebaseRemoteConfig.getInstance().getLong("version_server_m4_v1");
        if (serverVersion > 23) {
            showUpdateDialog();
        }
        // A non-empty package name other than this app's own shows the closed dialog. The default
        // is the app's own package, so defaults never trigger it, and both dialogs can appear in
        // one call.
        String packageName = FirebaseRemoteConfig.getInstance().getString("package_m4_v1");
        if (StringUtils.getInstance().hasText(packageName) && !packageName.equals("com.m4.watchfaces.miband4")) {
            showClosedDialog(packageName);
        }
    }

    /**
     * Divides the width in pixels by the density to get dp for the adaptive anchored banner; for
     * example, 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        float widthPixels;
        float density;
        if (screenMetrics == null) {
            DisplayMetrics outMetrics = this.getResources().getDisplayMetrics();
            widthPixels = outMetrics.widthPixels;
            density = outMetrics.density;
        } else {
            widthPixels = screenMetrics.getScreenWidth();
            density = screenMetrics.getDensity();
        }
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Installs default settings and in-app defaults so that getLong and getString return known
     * values before any fetch succeeds. It also starts its own fetchAndActivate, whose result is
     * not observed here.
     */
    private void setupRemoteConfigDefaults() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        // The version and package entries are the values that checkPackageStatus compares against.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("version_server_m4_v1", 23);
        defaults.put("package_m4_v1", "com.m4.watchfaces.miband4");
        defaults.put("mi4_thumb_default", "https://live.staticflickr.com/65535/51134097374_58def8e851_o.jpg");
        defaults.put("mi4_folder_default", "aVHlV5MoVT63QtaH7VyxG4yQzE8kzFvht86D99uC");
        defaults.put("mi4_bin_default", "aVHlV5MoVT63QtaH7VyxG4yQzE8kzFvht86D99uC.bin");
        defaults.put("mi4_check_q_default_img","https://live.staticflickr.com/65535/51134446725_3eb6756bb4_o.jpg");
        firebaseRemoteConfig.setDefaultsAsync(defaults);
        firebaseRemoteConfig.fetchAndActivate();
    }

    /**
     * Loads one interstitial asynchronously. On success it is kept with fullScreenCallback
     * attached; on failure the field is cleared so that a later showInterstitialAd starts another
     * load.
     */
    private void loadInterstitialAd() {

        if (isFinishing()) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getString(R.string.str_ads_interstitial_google_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                    }
                });
    }

    /**
     * initAds posts this method onto adContainer's queue, so it runs after onCreate has returned.
     * The new AdView becomes the only child of the container.
     */
    private void loadBannerAd() {

        if (isFinishing()) return;

        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.str_ads_banner));
        // bannerAdView is already assigned at this point, so onPause, onResume and releaseAds
        // still act on it even if the method stops here.
        if (binding == null) return;
        binding.adContainer.removeAllViews();
        binding.adContainer.addView(bannerAdView);
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * A null button, or no stored callback, drops the result without notice.
     */
    private void notifyDialogResult(DialogButton dialogButton) {
        if (dialogButton != null) {
            if (dialogCallback != null) {
                dialogCallback.onSuccess(dialogButton);
            }
        }
    }

    /**
     * Traced with an ad loaded: the calls that bring the persisted count to 1 and then 2 each
     * report "none ads" through onError. The call that reaches 3 resets the count to 0 and shows
     * the ad, and its dismissal later reports onSuccess(true). With no ad loaded, a load starts
     * and "empty" is reported, while the count still grows.
     */
    public void showInterstitialAd(LoadCallback<Boolean> callback) {
        // A null callback leaves both the counter and the ad untouched.
        if (callback == null) return;
        adCallback = callback;
        // The loaded interstitial is only shown once the counter passes 2, then the counter restarts.
        int count = AppPreferences.getInstance(this).getInterstitialAdCount() + 1;
        AppPreferences.getInstance(this).setInterstitialAdCount(count);
        boolean skip = true;
        String result = null;
        if (interstitialAd == null) {
            loadInterstitialAd();
            result = "empty";
            skip = false;
        }

        if (skip) {
            if (count > 2) {
                AppPreferences.getInstance(this).setInterstitialAdCount(0);
                // No result is sent here; fullScreenCallback delivers it when the ad is dismissed
                // or fails to show.
                interstitialAd.show(this);
            } else {
                skip = false;
                result = "none ads";
            }
        }

        if (!skip) {
            notifyAdResult(result);
        }
    }

    /**
     * str_no is passed first, so it lands on the positive button and str_yes on the negative one.
     */
    public void showFeedbackDialog(LoadCallback<DialogButton> callback) {
        if (isFinishing()) return;
        if (callback == null) return;

        showConfirmDialog(
                getString(R.string.str_feedback),
                getString(R.string.str_we_love_vvv),
                getString(R.string.str_no),
                getString(R.string.str_yes),
                callback);
    }

    /**
     * Uses the same label order as the feedback dialog, with str_no on the positive button.
     */
    public void showVideoTutorialDialog(LoadCallback<DialogButton> callback) {
        if (isFinishing()) return;
        if (callback == null) return;

        showConfirmDialog(getString(R.string.str_open_video_tutorial),
                getString(R.string.str_do_you_want_open_video_tutorial),
                getString(R.string.str_no),
                getString(R.string.str_yes),
                callback);

    }

    /**
     * Uses the same label order, with str_no on the positive button and str_yes on the negative
     * one.
     */
    public void showRateDialog(LoadCallback<DialogButton> callback) {
        if (isFinishing()) return;
        if (callback == null) return;

        showConfirmDialog(getString(R.string.str_rate_us),
                getString(R.string.str_rate_us_if_vvv),
                getString(R.string.str_no),
                getString(R.string.str_yes),
                callback);
    }

    /**
     * Null or empty messages are ignored; otherwise toast creation is handed to
     * executor.mainThread().
     */
    public void showToast(String message) {
        if (isFinishing()) return;
        if(StringUtils.getInstance().hasText(message)) {
            executor.mainThread().execute(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates the up action to the navigation controller of nav_main_fragment, returning
        // whether it moved back.
        return Navigation.findNavController(this, R.id.nav_main_fragment).navigateUp();
    }

    /**
     * ViewModelProvider(this) is scoped to the activity, so callers share one WatchfaceViewModel.
     * The deletion happens only when idBin has text, and linkBin is passed on unchecked.
     */
    public void removeWatchFaceItem(String idBin, String linkBin) {
        if (isFinishing()) return;
        if (isDestroyed()) return;
        if (StringUtils.getInstance().hasText(idBin)) {
            WatchfaceViewModel watchfaceViewModel = new ViewModelProvider(this).get(WatchfaceViewModel.class);
            watchfaceViewModel.deleteWatchface(idBin, linkBin);
        }
    }

    /**
     * Called from onDestroy. It destroys the banner, clears the ColorStore singleton and drops the
     * interstitial reference.
     */
    protected void releaseAds() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        ColorStore.getInstance().clear();
        interstitialAd = null;
    }

    /**
     * Negative stored values are clamped to 0.
     */
    public int getStatusBarHeight() {
        if (screenMetrics != null) {
            return Math.max(screenMetrics.getStatusBarHeight(), 0);
        }
        return 0;
    }

    /**
     * Throwables without a message text are not logged.
     */
    public void logFailure(Throwable t) {
        if (isFinishing()) return;
        if (t != null) {
            if (StringUtils.getInstance().hasText(t.getMessage())) {
                CrashLogger.getInstance().logError("Call failed:" + t.getMessage());
            }
        }
    }

    /**
     * Only a task that carries an exception is forwarded to handleFetchError.
     */
    public void handleTaskResult(com.google.android.gms.tasks.Task<Boolean> task) {
        if (isFinishing()) return;
        if (task != null) {
            if (task.getException() != null) {
                handleFetchError(task.getException());
            }
        }
    }

    /**
     * The toast and the error log happen only when the exception has message text; an exception
     * with a null message is ignored.
     */
    public void handleFetchError(Exception ex) {
        if (isFinishing()) return;
        if (ex != null) {
            if (StringUtils.getInstance().hasText(ex.getMessage())) {
                showToast(getString(R.string.str_please_open_app_again));
                CrashLogger.getInstance().logError("Fetch failed:" + ex.getMessage());
            }
        }
    }

    /**
     * Consent and remote config defaults start first. If binding is null, neither the banner nor
     * the interstitial is loaded.
     */
    void initAds() {
        loadConsentInfo();
        setupRemoteConfigDefaults();
        if (binding == null) return;
        binding.adContainer.post(this::loadBannerAd);
        loadInterstitialAd();
    }

    /**
     * Copies the listing fields of the entry into a new AlbumBrief and adds it through the
     * activity-scoped WatchfaceViewModel; a null entry does nothing.
     */
    public void sendWatchFaceItem(AlbumEntry albumEntry) {
        if (isFinishing()) return;
        if (isDestroyed()) return;
        if (albumEntry != null) {
            AlbumBrief albumBrief = new AlbumBrief();
            albumBrief.idBin = albumEntry.idBin;
            albumBrief.author = albumEntry.author;
            albumBrief.linkBin = albumEntry.linkBin;
            albumBrief.linkThumb = albumEntry.linkThumb;
            albumBrief.arrayTags = albumEntry.arrayTags;
            albumBrief.listAlbum = albumEntry.listAlbum;
            albumBrief.listLanguage = albumEntry.listLanguage;
            WatchfaceViewModel watchfaceViewModel = new ViewModelProvider(this).get(WatchfaceViewModel.class);
            watchfaceViewModel.addWatchface(albumBrief);
        }
    }

    /**
     * Copies the same fields into an AlbumRecord and adds it to the activity-scoped
     * HistoryViewModel.
     */
    public void sendWatchFaceSummary(AlbumEntry albumEntry) {
        if (isFinishing()) return;
        AlbumRecord albumRecord = new AlbumRecord();
        albumRecord.idBin = albumEntry.idBin;
        albumRecord.author = albumEntry.author;
        albumRecord.linkBin = albumEntry.linkBin;
        albumRecord.linkThumb = albumEntry.linkThumb;
        albumRecord.arrayTags = albumEntry.arrayTags;
        albumRecord.listAlbum = albumEntry.listAlbum;
        albumRecord.listLanguage = albumEntry.listLanguage;
        HistoryViewModel historyViewModel = new ViewModelProvider(this).get(HistoryViewModel.class);
        historyViewModel.addHistoryItem(albumRecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate. FLAG_SECURE keeps the window out of
        // screenshots and non-secure displays.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Measured before the layout is inflated, so later ad sizing and status bar queries can
        // use these values.
        screenMetrics = new ScrollState();
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenMetrics.setDensity(displayMetrics.density);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = this.getWindowManager().getCurrentWindowMetrics();
            final Rect bounds = metrics.getBounds();
            final Insets windowInsets = metrics
                    .getWindowInsets()
                    .getInsetsIgnoringVisibility(
                            WindowInsets.Type.systemBars()
                    );
            // From API 30 (R) the window bounds fill screenMetrics: their width, their height, and
            // the top system bar inset as the status bar height.
            screenMetrics.setScreenWidth(bounds.width());
            screenMetrics.setScreenHeight(bounds.height());
            screenMetrics.setStatusBarHeight(windowInsets.top);
        } else {
            // Before API 30, getRealMetrics refills displayMetrics with the full display size. The
            // expression keeps the larger height; for example, 2131 and a real height of 2280 give
            // 2131 + 149 = 2280.
            int height = displayMetrics.heightPixels;
            this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int screenHeight = height + (displayMetrics.heightPixels > height ? (displayMetrics.heightPixels - height) : 0);
            screenMetrics.setScreenHeight(screenHeight);
            // Identifier 0 means the dimen was not found, and statusBarHeight is then left unset.
            int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarId > 0) {
                screenMetrics.setStatusBarHeight(getResources().getDimensionPixelSize(statusBarId));
            }
            // The width is read after getRealMetrics, so it is the real display width.
            screenMetrics.setScreenWidth(displayMetrics.widthPixels);
        }
        CrashLogger.getInstance().log("size:" + screenMetrics.getScreenWidth() + "_" + screenMetrics.getScreenHeight());
        // The theme is applied before super.onCreate and before inflation, so the inflated views
        // pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // initAds needs binding, so it runs after setContentView, and the config fetch that may
        // show blocking dialogs comes last.
        initAds();
        checkForUpdates();
    }

    @Override
    protected void onDestroy() {
        CrashLogger.getInstance().log("Destroy Activity: " + MainActivity.class.getSimpleName());
        // Ads are released before super.onDestroy, while the activity is still intact.
        releaseAds();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses, and onResume resumes it only after
        // super.onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * The only step is fetchRemoteConfig; it is a protected method that can be overridden.
     */
    protected void checkForUpdates() {
        fetchRemoteConfig();
    }

    /**
     * Loads a consent form and shows it only while the status is REQUIRED. Load errors are logged
     * and not retried.
     */
    public void requestConsent() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    // While getConsentStatus() returns REQUIRED the form is shown again each time
                    // it closes, by calling requestConsent once more.
                    if (consentInformation.getConsentStatus() == com.google.android.ump.ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                this, formError -> requestConsent());
                    }
                },
                formError -> CrashLogger.getInstance().log("formError" + formError.getMessage()));
    }

    /**
     * Puts the same name under five parameter keys and logs the bundle as three separate events.
     */
    void logItemEvent(String itemName) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemName);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemName);

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * The finishing guard keeps events from being logged for an activity that is closing.
     */
    public void logSelectItem(String itemName) {
        if (isFinishing()) return;
        logItemEvent(itemName);
    }

    /**
     * Receives "empty", "none ads" or the ad library's failure message, always through onError.
     */
    void notifyAdResult(String result) {
        if (adCallback != null) {
            adCallback.onError(result);
        }
    }

    /**
     * Passes both values to the activity-scoped AccountViewModel without the text check that
     * removeWatchFaceItem performs.
     */
    public void updateDetailViewModel(String idBin, String linkBin) {
        if (isFinishing()) return;
        if (isDestroyed()) return;
        AccountViewModel accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        accountViewModel.setDetailInput(idBin, linkBin);
    }

    /**
     * Reached only from fullScreenCallback after an interstitial is dismissed.
     */
    void notifyAdClosed() {
        if (adCallback != null) {
            adCallback.onSuccess(true);
        }
    }

}
