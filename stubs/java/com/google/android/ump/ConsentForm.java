// Stand-in for the User Messaging Platform's ConsentForm (not the real library): showing it shows
// nothing, records consent as OBTAINED and reports the form dismissed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {

    private final Context context;

    ConsentForm(Context context) {
        this.context = context;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        context.getSharedPreferences(ConsentInformation.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(ConsentInformation.KEY_STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
