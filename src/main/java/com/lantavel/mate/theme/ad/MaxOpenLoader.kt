/*
 * Loads an AppLovin MAX app-open ad for one placement and stores it in MaxCache when the load
 * succeeds. loadAd checks the cache first and reports success without loading again if a ready ad
 * is already there. Otherwise it builds a new MaxAppOpenAd, attaches a listener and starts the
 * load. MaxOpenShower later takes the ad from the cache under the same placement key.
 */
package com.lantavel.mate.theme.ad

import android.content.Context
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.lantavel.mate.theme.ad.base.AdLoadListener

class MaxOpenLoader(
    private val mContext: Context,
    private val mAdId: String,
    private val mPlace: String
) {
    /**
     * Holds the ad this loader created most recently; each loadAd call that misses the cache
     * replaces it.
     */
    private var mMaxAppOpenAd: MaxAppOpenAd? = null
    private val LOG_TAG = "hello-open-$mPlace"

    /**
     * 判断缓存内是否已存在启动广告
     */
    private fun canShow(): Boolean {
        val openAd = MaxCache.getOpenAd(mPlace)
        // A cached ad that is absent or not yet ready counts as unavailable, so a new load is
        // started.
        return openAd?.isReady ?: false
    }



    fun loadAd(adListener: AdLoadListener?) {

        if (canShow()) {
            Log.d(LOG_TAG, "ad is in cache")
            adListener?.onAdLoaded()
            return
        }

        // Each load that misses the cache gets a new ad object, and the local openAd is the one
        // the callback caches.
        val openAd = MaxAppOpenAd(mAdId, mContext)
        mMaxAppOpenAd = openAd
        mMaxAppOpenAd?.setListener(object : MaxAdListener {


            override fun onAdLoaded(loaded: MaxAd) {
                Log.d(LOG_TAG, "ad onAdLoaded")


                // Caches the ad that this load made and that has now loaded, even if loadAd ran
                // again before this callback.
                MaxCache.setOpenCache(mPlace, openAd)
                adListener?.onAdLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Log.d(LOG_TAG, "ad onAdLoadFailed")
                // The failure is only passed on; nothing is cached and no retry happens here.
                adListener?.onAdLoadFailed()
            }

            // The display callbacks stay empty because MaxOpenShower sets its own listener before
            // it shows the ad.
            override fun onAdClicked(loaded: MaxAd) {}
            override fun onAdDisplayFailed(loaded: MaxAd, error: MaxError) {

            }

            override fun onAdDisplayed(loaded: MaxAd) {}
            override fun onAdHidden(loaded: MaxAd) {}
        })

        mMaxAppOpenAd?.loadAd()
    }

}
