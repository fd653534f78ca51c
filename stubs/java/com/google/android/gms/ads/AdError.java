// Stand-in for the Google Mobile Ads SDK, for running the app without the real ad service.
package com.google.android.gms.ads;

/** The app reads no detail of a load error, so none is kept. */
public class AdError {
    public AdError(int code, String message) {
    }
}
