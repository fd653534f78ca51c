// Stand-in for the Facebook Audience Network SDK, for running the app without the real ad service.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * withAdListener sets the ad's listener at once. loadAd reports, on the main looper, onAdLoaded
 * (non-empty placement id) or onError; show() on a loaded ad returns true and reports
 * onInterstitialDisplayed, then onInterstitialDismissed. Events go to the listener set last.
 */
public final class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        final boolean hasPlacement = placementId != null && !placementId.isEmpty();
        post(() -> {
            if (hasPlacement) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(1, "Empty placement id"));
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(() -> listener.onInterstitialDisplayed(this));
        post(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            InterstitialAd.this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig();
        }
    }

    public static final class InterstitialLoadAdConfig {
        private InterstitialLoadAdConfig() {
        }
    }
}
