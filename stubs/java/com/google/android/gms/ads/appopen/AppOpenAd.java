// Stand-in for the Google Mobile Ads SDK, for running the app without the real ad service.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * load delivers, on the main looper, a placeholder ad to onAppOpenAdLoaded (non-empty unit id) or
 * onAppOpenAdFailedToLoad(LoadAdError); show reports shown, then dismissed.
 */
public final class AppOpenAd {
    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        final boolean hasUnit = adUnitId != null && !adUnitId.isEmpty();
        post(() -> {
            if (hasUnit) {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            } else {
                callback.onAppOpenAdFailedToLoad(new LoadAdError(1, "Empty ad unit id"));
            }
        });
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        post(() -> callback.onAdShowedFullScreenContent());
        post(() -> callback.onAdDismissedFullScreenContent());
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(int errorCode) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
