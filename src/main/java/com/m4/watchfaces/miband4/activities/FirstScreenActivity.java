/*
 * Splash screen that tries to show the application's ad before opening MainActivity, using adShown
 * and adReady flags read from the MyApplication instance. If an ad is ready and not yet shown, it
 * is shown at once. Otherwise a five-second timer runs and then shows the ad unless it was already
 * shown. Paths that skip showAd navigate directly, and the ad paths hand showAd a callback that
 * navigates.
 */
package com.m4.watchfaces.miband4.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.m4.watchfaces.miband4.MyApplication;
import com.m4.watchfaces.miband4.R;

import com.m4.watchfaces.miband4.utils.CrashLogger;

public class FirstScreenActivity extends AppCompatActivity {
    /**
     * Completion callback for the immediate ad path; it only logs and then navigates.
     */
    private void showAdThenNavigate() {
        CrashLogger.getInstance().log("onShowAdComplete V1" );
        navigateToMain();
    }

    /**
     * The activity is not finished here, so it stays on the back stack beneath MainActivity.
     */
    public void navigateToMain() {
        Intent intent = new Intent(FirstScreenActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Application application = getApplication();
        if (application instanceof MyApplication) {
            MyApplication myApp = (MyApplication) application;
            // An ad is shown immediately only when both conditions hold; an already shown or not
            // yet loaded ad falls through to the timed wait.
            if (!myApp.adShown && myApp.adReady) {
                myApp.showAd(this, this::showAdThenNavigate);
            } else {
                // Wait for the ad to load before trying to show it
                new CountDownTimer(5000L, 1000L) {
                    private void onAdComplete() {
                        CrashLogger.getInstance().log("onShowAdComplete V2" );
                        navigateToMain();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        CrashLogger.getInstance().log("onTick:" + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        CrashLogger.getInstance().log("onFinish");
                        Application application = getApplication();
                        if (application instanceof MyApplication) {
                            MyApplication myApp = (MyApplication) application;
                            // adShown is read again because it may have changed during the wait,
                            // while adReady is not checked again here.
                            if (!myApp.adShown){
                                myApp.showAd(FirstScreenActivity.this, this::onAdComplete);
                            } else {
                                onAdComplete();
                            }
                        } else {
                            navigateToMain();
                        }
                    }
                }.start();
            }
        } else {
            CrashLogger.getInstance().log("Failed to cast application to MyApplication." );
            navigateToMain();
        }
    }
}
