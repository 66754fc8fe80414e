/*
 * Helpers for MAX ads: they build loaders and showers for a placement and decide whether an ad may
 * be shown. Readiness comes from the ads held in MaxCache. Interstitials also need a 20-second gap
 * since the last show time stored there.
 */
package com.lantavel.mate.theme.ad

import android.app.Activity
import android.content.Context
import android.util.Log

import com.lantavel.mate.theme.ad.AdConstants.INST_MAIN
import com.lantavel.mate.theme.ad.AdConstants.INST_OTHER

object MaxAdUtil {
    private val LOG_TAG = "hello-MaxAdUtil"
    fun getOpenAdLoader(context: Context, id: String, place: String): MaxOpenLoader {
        return MaxOpenLoader(context, id, place)
    }
    fun getOpenAdShower(place: String): MaxOpenShower {
        return MaxOpenShower(place)
    }

    fun canShowByOpen(place: String): Boolean {
        return MaxCache.getOpenAd(place)?.isReady ?: false
    }

    fun getInstAdLoader(context: Activity, id: String, place: String): MaxInstLoader {
        return MaxInstLoader(context, id, place)
    }

    fun getInstAdShower(place: String): MaxInstShower {
        return MaxInstShower(place)
    }

    //展示间隔
    fun canShowByInst(place: String): Boolean {
        // INST_MAIN and INST_OTHER always return true with no interval or readiness check. Any
        // other place needs the gap to have passed and a ready cached ad. For example, with the
        // last show at 0 ms, a call at 15000 ms returns false, and one at 20001 ms checks the
        // cache.
        return if(place == INST_MAIN || place == INST_OTHER){
            true
        }else if(outOfInterval()){
            MaxCache.getInstAd(place)?.isReady ?: false
        }else{
            false
        }
    }

    /**
     * The gap applies only if this is called after each show; until then the stored time is 0, so
     * the first check passes.
     */
    fun updateInstLastShowTime() {
        MaxCache.mInstLastShowTime = System.currentTimeMillis()
    }

    private const val intervalTime = 20 * 1000
    fun outOfInterval(): Boolean {
        // The comparison is strict, so exactly 20000 ms after a show still counts as inside the
        // interval.
        return (System.currentTimeMillis() - MaxCache.mInstLastShowTime > intervalTime).apply {
            Log.d(LOG_TAG,"outOfInterval: $this")
        }
    }
}
