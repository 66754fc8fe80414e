/*
 * Loads one interstitial ad for a placement and stores it in MaxCache when it loads. loadAd first
 * checks the cache and reports success at once if a ready ad is already there. Otherwise it
 * creates a new MaxInterstitialAd tied to the activity and attaches a listener that caches the ad
 * and passes the load result on. Display events are ignored here.
 */
package com.lantavel.mate.theme.ad

import android.app.Activity
import android.util.Log

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lantavel.mate.theme.ad.base.AdLoadListener

class MaxInstLoader(private val mContext: Activity, private val mAdId: String, private val mPlace: String) {
    private val LOG_TAG = "hello-inst-$mPlace"
    private var mMaxInterstitialAd: MaxInterstitialAd? = null
    fun canShow() = MaxCache.getInstAd(mPlace)?.isReady ?: false
    fun loadAd(listener: AdLoadListener?) {
        // A ready cached ad counts as loaded, and no network load starts.
        if(canShow()){
            Log.d(LOG_TAG,"ad is in cache")
            listener?.onAdLoaded()
            return
        }
        // Each call that passes the cache check builds a new ad and replaces mMaxInterstitialAd;
        // the listener captures this local, so the ad cached is the one that loaded.
        val interstitialAd = MaxInterstitialAd(mAdId, mContext)
        mMaxInterstitialAd = interstitialAd
        mMaxInterstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd?) {
                Log.d(LOG_TAG,"ad onAdLoaded")
                // Replaces any earlier ad cached for this place before the caller is told.
                MaxCache.setInstCache(mPlace, interstitialAd)
                listener?.onAdLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                Log.d(LOG_TAG,"ad onAdLoadFailed")
                listener?.onAdLoadFailed()
            }
            override fun onAdClicked(maxAd: MaxAd?){}
            override fun onAdDisplayed(maxAd: MaxAd?){}
            override fun onAdHidden(maxAd: MaxAd?){}
            override fun onAdDisplayFailed(maxAd: MaxAd?, error: MaxError?){}
        })
        mMaxInterstitialAd?.loadAd()
    }
}
