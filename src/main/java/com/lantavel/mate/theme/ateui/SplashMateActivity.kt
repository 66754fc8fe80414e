/*
 * Shows a splash layout, starts loading the "ad1" interstitial, and after 2 s polls each second
 * for an "ad1" open ad. If one becomes showable, it is shown, and closing it or failing to show it
 * opens MainMateActivity. If none is ready within the polling window, the main screen opens
 * directly. onDestroy drops the pending start and cancels the polling coroutine.
 */
package com.lantavel.mate.theme.ateui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.lantavel.mate.theme.R
import com.lantavel.mate.theme.ad.MaxAdUtil
import com.lantavel.mate.theme.ad.MaxInstLoader
import com.lantavel.mate.theme.ad.base.AdLoadListener
import com.lantavel.mate.theme.ad.base.AdShowListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashMateActivity : Activity() {

    private var mMaxInstLoaderAd1: MaxInstLoader? = null
    private val isLoadingAd1 = AtomicBoolean(false)
    private var isShown = false
    /**
     * Created during construction on the main thread, so the delayed block runs on the main
     * looper.
     */
    private val handler = Handler()
    /**
     * Main dispatcher, so showOpen and toMain run on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        loadInstAd1()
        handler.postDelayed({
            // Poll once a second, for up to 15 s, for an open ad to show
            scope.launch {
                val timeoutMillis = 15000L
                var elapsedTime = 0L
                var shown = false
                while (elapsedTime < timeoutMillis) {
                    // Checks happen at 0, 1, … 14 s of polling, 15 checks in all; with the 2 s
                    // delay, the fallback comes about 17 s after onCreate.
                    if (MaxAdUtil.canShowByOpen("ad1")) {
                        showOpen()
                        shown = true
                        break
                    }
                    delay(1000)
                    elapsedTime += 1000
                }
                // No ad became showable within the window, so the app continues without one.
                if (!shown) {
                    toMain()
                }
            }
        }, 2000L)
    }

    override fun onDestroy() {
        // A splash that the user left opens nothing later.
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
        super.onDestroy()
    }





    /**
     * The clear-task flags leave MainMateActivity alone in its task, so Back cannot return to the
     * splash.
     */
    fun toMain() {
        val intent = Intent(
            this,
            MainMateActivity::class.java
        )
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }


    /**
     * Navigation happens only on close or show failure; while the ad is on screen the splash
     * stays.
     */
    fun showOpen() {
        MaxAdUtil.getOpenAdShower("ad1").showAd(
            object : AdShowListener {
                override fun onAdShown() {
                }

                override fun onAdShowFailed() {
                    toMain()
                }

                override fun onAdClicked() {
                }

                override fun onAdClosed() {
                    toMain()
                }

                override fun onAdRewarded() {
                }
            }
        )
    }

    private fun loadInstAd1() {
        // Prevents a second load from starting while the first is pending.
        if (isLoadingAd1.get()) return
        isLoadingAd1.set(true)
        if (mMaxInstLoaderAd1 == null) {
            // Same ad unit and "ad1" key as the "ad1" loader in MainMateActivity.
            mMaxInstLoaderAd1 = MaxAdUtil.getInstAdLoader(this, "YOUR_MAX_INTER_AD_UNIT_ID_2", "ad1")
        }
        mMaxInstLoaderAd1?.loadAd(
            object : AdLoadListener {
                override fun onAdLoaded() {
                    isLoadingAd1.set(false)
                }

                override fun onAdLoadFailed() {
                    isLoadingAd1.set(false)
                }
            }

        )
    }
}
