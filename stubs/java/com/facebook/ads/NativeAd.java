// Stand-in for the Facebook Audience Network SDK, for running the app without the real ad service.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

/**
 * loadAd makes its config's listener the ad's listener and reports, on the main looper,
 * onAdLoaded then onMediaDownloaded (non-empty placement id; the ad then carries placeholder
 * text) or onError.
 */
public final class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private String headline;
    private String bodyText;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        final boolean hasPlacement = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasPlacement) {
                headline = "Placeholder headline";
                bodyText = "Placeholder body";
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            } else {
                listener.onError(this, new AdError(1, "Empty placement id"));
            }
        });
    }

    public String getAdHeadline() {
        return headline;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    /** Nothing is tracked, so registering and unregistering views does nothing. */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    /** Nothing is held, so there is nothing to release. */
    public void destroy() {
    }

    public final class NativeAdLoadConfigBuilder {
        private NativeAdLoadConfigBuilder() {
        }

        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static final class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
