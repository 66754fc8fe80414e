/*
 * Callbacks through which the ad loaders report load success or failure.
 */
package com.lantavel.mate.theme.ad.base

/**
 * 广告加载回调
 */
interface AdLoadListener {

    fun onAdLoaded()

    fun onAdLoadFailed()
}
