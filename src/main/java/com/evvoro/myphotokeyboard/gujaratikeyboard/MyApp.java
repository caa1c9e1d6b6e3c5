/*
 * Holds one app-wide app-open ad and shows it before handing control back to a caller.
 * AppOpenAdManager.loadAd stores a loaded ad in appOpenAd. If nothing is stored, showAdIfAvailable
 * reports completion at once; otherwise it shows the ad and reports completion when the ad is
 * dismissed or fails to show. It clears the stored ad either way, so each loaded ad is shown at
 * most once.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class MyApp extends Application {
    public static boolean needToShow = true;
    public AppOpenAdManager appOpenAdManager;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenAdManager = new AppOpenAdManager();
    }

    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
        if (!appOpenAdManager.isAdAvailable()) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        // The callback is set before show because show may report dismissal or failure straight
        // away.
        appOpenAdManager.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAdManager.appOpenAd = null;
                onShowAdCompleteListener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show takes the same path as a dismissal, so the ad is cleared and the
                // caller still continues.
                onAdDismissedFullScreenContent();
            }
        });
        appOpenAdManager.appOpenAd.show(activity);
    }

    public class AppOpenAdManager {
        AppOpenAd appOpenAd;

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public void loadAd(Context context) {
            AppOpenAd.load(context, SplashActivity.appopen, new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                        }
                    });
        }
    }
}
