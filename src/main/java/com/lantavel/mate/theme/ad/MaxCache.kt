/*
 * In-memory store of loaded MAX ads, holding at most one app-open and one interstitial ad per
 * placement key, plus the last interstitial show time. set replaces any earlier ad for that place,
 * get leaves the ad in place, and pop removes it and returns it, or null if there is none.
 */
package com.lantavel.mate.theme.ad

import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd

object MaxCache {
    private val mOpenCache: MutableMap<String,MaxAppOpenAd> = mutableMapOf()
    private val mInstCache: MutableMap<String,MaxInterstitialAd> = mutableMapOf()

    fun setOpenCache(place: String, ad: MaxAppOpenAd){
        mOpenCache[place] = ad
    }
    fun getOpenAd(place: String): MaxAppOpenAd?{
        return mOpenCache[place]
    }
    fun popOpenAd(place: String): MaxAppOpenAd?{
        return mOpenCache.remove(place)
    }

    fun setInstCache(place: String,ad: MaxInterstitialAd){
        mInstCache[place] = ad
    }
    fun getInstAd(place: String): MaxInterstitialAd?{
        return mInstCache[place]
    }
    fun popInstAd(place: String): MaxInterstitialAd?{
        return mInstCache.remove(place)
    }

    /**
     * Stays 0 until updateInstLastShowTime runs, so the interval check passes right away.
     */
    var mInstLastShowTime = 0L
}
