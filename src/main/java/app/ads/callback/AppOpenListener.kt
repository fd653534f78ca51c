/*
 * Adapts an app-open load result to AdCallback: a non-null ad reports loaded, a null ad reports
 * Failed.
 */
package app.ads.callback

import com.google.android.gms.ads.appopen.AppOpenAd

open class AppOpenListener(var callback: AdCallback?) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAppOpenAdLoaded(ad: AppOpenAd?) {
        super.onAppOpenAdLoaded(ad)
        if (ad != null) callback?.onLoaded()
        else callback?.onFailed(AdCallback.LoadError.Failed)
    }
}
