/*
 * Shows an interstitial ad taken from MaxCache for one placement and passes the AppLovin MAX
 * display callbacks on to an optional AdShowListener. If the ad is missing or not ready,
 * onAdShowFailed is reported at once. Otherwise the listener is attached before showAd is called,
 * so no display event is missed.
 */
package com.lantavel.mate.theme.ad

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lantavel.mate.theme.ad.base.AdShowListener

class MaxInstShower( private val mPlace: String) {
    /**
     * The tag includes the placement, so log lines from showers for different placements can be
     * told apart.
     */
    private val LOG_TAG = "hello-inst-$mPlace"


    fun showAd(adListener: AdShowListener?) {

        // A null result means MaxCache holds nothing for mPlace.
        val ad: MaxInterstitialAd? = MaxCache.popInstAd(mPlace)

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

        // Load callbacks stay empty because the ad is already loaded by this point.
        ad.setListener(object : MaxAdListener {
            override fun onAdDisplayed(ad: MaxAd) {
                Log.d(LOG_TAG, "ad is onAdShown")
                adListener?.onAdShown()
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.d(LOG_TAG, "ad is onAdClosed")
                // The show time is recorded through MaxAdUtil when the ad closes, not when it
                // first appears.
                MaxAdUtil.updateInstLastShowTime()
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
        // mPlace is passed as the placement name that is reported with this impression.
        ad.showAd(mPlace)
    }
}
