/*
 * Callbacks the ad showers use to report display, close, click or failure.
 */
package com.lantavel.mate.theme.ad.base

/**
 *广告展示回调
 *  */
interface AdShowListener {

    fun onAdShown()

    fun onAdClosed()

    fun onAdClicked()

    fun onAdShowFailed()

    /**
     * 激励视频专用
     */
    fun onAdRewarded()


}
