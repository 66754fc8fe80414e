/*
 * Hosts a Compose screen for the selection index taken from the launching intent, which defaults
 * to 0 when the extra is absent. On each resume it asks an interstitial ad loader for the "ad3"
 * placement to load an ad. The loader is created once and then reused. An atomic flag makes
 * onResume skip loading while a load is still pending, and the listener clears the flag on both
 * success and failure. isShown is public so that tab composables can set it when an ad appears.
 */
package com.lantavel.mate.theme.ateui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.lantavel.mate.theme.ad.MaxAdUtil
import com.lantavel.mate.theme.ad.MaxInstLoader
import com.lantavel.mate.theme.ad.base.AdLoadListener
import java.util.concurrent.atomic.AtomicBoolean

class MoreMateActivity : ComponentActivity() {

    companion object {
        const val SELECTION_EXTRA = "selection"
    }

    var isShown = false
    private var mMaxInstLoaderAd3: MaxInstLoader? = null
    private val isLoadingAd3 = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        val selection = intent.getIntExtra(SELECTION_EXTRA, 0)

        setContent {
            OnCreateContent(selection, activity = this)
        }
    }

    override fun onResume() {
        super.onResume()
        loadInstAd3()
    }

    private fun loadInstAd3() {
        if (isLoadingAd3.get()) return
        isLoadingAd3.set(true)

        if (mMaxInstLoaderAd3 == null) {
            mMaxInstLoaderAd3 = MaxAdUtil.getInstAdLoader(this, "YOUR_MAX_AD_UNIT_ID", "ad3")
        }
        mMaxInstLoaderAd3?.loadAd(object : AdLoadListener {
            override fun onAdLoaded() {
                isLoadingAd3.set(false)
            }

            override fun onAdLoadFailed() {
                isLoadingAd3.set(false)
            }
        })
    }

}
