// Stand-in for the Facebook Audience Network SDK, for running the app without the real ad service.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view in place of the ad-choices badge. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
