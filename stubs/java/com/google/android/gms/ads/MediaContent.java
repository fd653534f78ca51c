// Stand-in for the Google Mobile Ads SDK, for running the app without the real ad service.
package com.google.android.gms.ads;

/** The media of a placeholder native ad: there is none, so this carries nothing. */
public final class MediaContent {
}
