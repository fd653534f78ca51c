// Stand-in for the Google Mobile Ads SDK, for running the app without the real ad service.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
