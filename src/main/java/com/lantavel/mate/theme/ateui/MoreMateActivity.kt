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

    /**
     * Set to true only from the tab click, once an "ad1" interstitial is shown.
     */
    var isShown = false
    private var mMaxInstLoader1: MaxInstLoader? = null
    private val isLoading1 = AtomicBoolean(false)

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
        loadInst1()
    }

    private fun loadInst1() {
        // Skips a new request while one is in flight; only onAdLoaded or onAdLoadFailed clears the
        // flag, so a later resume can request again.
        if (isLoading1.get()) return
        isLoading1.set(true)

        // The loader is built once per activity instance and reused on later resumes.
        if (mMaxInstLoader1 == null) {
            mMaxInstLoader1 = MaxAdUtil.getInstAdLoader(this, "YOUR_MAX_AD_UNIT_ID", "ad3")
        }
        mMaxInstLoader1?.loadAd(object : AdLoadListener {
            override fun onAdLoaded() {
                isLoading1.set(false)
            }

            override fun onAdLoadFailed() {
                isLoading1.set(false)
            }
        })
    }

}
