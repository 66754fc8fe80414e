/*
 * Shows the app-open ad cached for one placement and passes AppLovin MAX display events on to an
 * optional AdShowListener. A null or not-ready ad fails right away. Otherwise a listener is
 * attached and showAd is called with the placement name.
 */
package com.lantavel.mate.theme.ad

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.lantavel.mate.theme.ad.base.AdShowListener

class MaxOpenShower(private val mPlace: String)  {
    private val LOG_TAG = "hello-open-$mPlace"


    fun showAd(adListener: AdShowListener?) {
        // The ad is looked up under the same placement key that MaxOpenLoader used when it cached
        // it.
        val ad: MaxAppOpenAd? = MaxCache.popOpenAd(mPlace)
        if (ad == null) {
            Log.d(LOG_TAG, "ad is null")
            adListener?.onAdShowFailed()
            return
        }

        if (!ad.isReady) {
            Log.d(LOG_TAG, "ad is not ready")
            adListener?.onAdShowFailed()
            return
        }

        // The listener is attached before showAd so the first display callbacks reach adListener.
        ad.setListener(object : MaxAdListener {
            override fun onAdDisplayed(ad: MaxAd) {
                Log.d(LOG_TAG, "ad is onAdShown")
                adListener?.onAdShown()
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d(LOG_TAG, "ad is onAdClosed")
                // Closing only reports onAdClosed; no show time is recorded for app-open ads here.
                adListener?.onAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                Log.d(LOG_TAG, "ad is onAdClicked")
                adListener?.onAdClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Log.d(LOG_TAG, "ad is onAdShowFailed")
                adListener?.onAdShowFailed()
            }

            override fun onAdLoaded(ad: MaxAd) {}

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

        })
        ad.showAd(mPlace)
    }
}
