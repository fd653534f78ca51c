// Stand-in for the Facebook Audience Network SDK, for running the app without the real ad service.
package com.facebook.ads;

/** The app reads no detail of a load error, so none is kept. */
public class AdError {
    public AdError(int errorCode, String errorMessage) {
    }
}
