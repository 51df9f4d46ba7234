package com.quaranor.voiceassistant;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Helpers shared by the screens: toasts, the connectivity and Play services checks, and the
 * ad-consent step.
 */
public class QuaranorClass {

    public static void ShowErrorToast(Context context, String message) {
        ShowToast(context, message, Toast.LENGTH_LONG);
    }

    public static void ShowInfoToast(Context context, String message) {
        ShowToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast on the main thread, also when the caller is a background task.
     */
    private static void ShowToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Records the consent as given and asks for non-personalized ads, so that the next resume
     * takes the ad path instead of coming back here.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
