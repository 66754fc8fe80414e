/*
 * Reads the bundled theme JSON into the shared categories list, then shows MainMateScreen inside
 * the ComposeIMate theme. Each time the activity resumes, it asks two interstitial loaders, keyed
 * "ad2" and "ad1", to load, and shows the "ad2" interstitial only if MaxAdUtil reports one ready.
 * Each loader is created once and kept in a field. An AtomicBoolean per key skips a new load while
 * one is still pending, and either load callback clears it so a later resume can load again.
 */
package com.lantavel.mate.theme.ateui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantavel.mate.theme.R
import com.lantavel.mate.theme.ad.MaxAdUtil
import com.lantavel.mate.theme.ad.MaxInstLoader
import com.lantavel.mate.theme.ad.base.AdLoadListener
import com.lantavel.mate.theme.ad.base.AdShowListener
import com.lantavel.mate.theme.ateui.screen.MainMateScreen
import com.lantavel.mate.theme.ateui.theme.ComposeIMate
import com.lantavel.mate.theme.atedata.Caty
import com.lantavel.mate.theme.atedata.categories
import java.util.concurrent.atomic.AtomicBoolean

class MainMateActivity : ComponentActivity() {

    /**
     * Created on the first loadInstAd2 call and reused by every later load.
     */
    private var mMaxInstLoaderAd2: MaxInstLoader? = null
    /**
     * Set to true by onAdShown of the "ad2" interstitial.
     */
    private var isShown = false
    /**
     * True from the start of an "ad2" load until its loaded or failed callback runs.
     */
    private val isLoadingAd2 = AtomicBoolean(false)
    private var mMaxInstLoaderAd1: MaxInstLoader? = null
    private val isLoadingAd1 = AtomicBoolean(false)


    /**
     * The catalogue is parsed and assigned to categories before setContent, so it is set before the
     * first composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Load the bundled theme catalogue from res/raw
        val json = resources.openRawResource(R.raw.themes).use { inputStream ->
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            String(buffer)
        }

        // The TypeToken makes Gson build an ArrayList of Caty.
        val type = object : TypeToken<ArrayList<Caty>>() {}.type
        // If the JSON does not match the list shape, Gson throws here and onCreate does not reach
        // setContent.
        categories = Gson().fromJson(json, type)

        setContent {
            ComposeIMate {
                MainMateScreen()
            }
        }
    }

    /**
     * Runs on every return to the foreground, so a load is attempted each time unless one is still
     * in flight.
     */
    override fun onResume() {
        super.onResume()
        loadInstAd2()
        loadInstAd1()
        // The loads above have only been started, so whether an "ad2" ad is ready here depends on
        // what MaxAdUtil already holds.
        if (MaxAdUtil.canShowByInst("ad2")) {
            MaxAdUtil.getInstAdShower("ad2").showAd(
                object : AdShowListener {
                    override fun onAdShown() {
                        isShown = true
                    }

                    override fun onAdShowFailed() {
                    }

                    override fun onAdClicked() {
                    }

                    override fun onAdClosed() {
                    }

                    override fun onAdRewarded() {
                    }
                }
            )
        }

    }

    private fun loadInstAd2() {
        // The check and the set are separate steps; both run on the main thread from onResume.
        if (isLoadingAd2.get()) return
        isLoadingAd2.set(true)
        if (mMaxInstLoaderAd2 == null) {
            // The loader is created once and reused. "ad2" is the key onResume checks; "ad1" is the
            // key the splash screen shows.
            mMaxInstLoaderAd2 = MaxAdUtil.getInstAdLoader(this, "YOUR_MAX_INTER_AD_UNIT_ID_1", "ad2")
        }
        mMaxInstLoaderAd2?.loadAd(
            object : AdLoadListener {
                override fun onAdLoaded() {
                    // Clearing the flag on either outcome lets the next onResume start a fresh
                    // load; if neither callback fires, later loads stay skipped.
                    isLoadingAd2.set(false)
                }

                override fun onAdLoadFailed() {
                    isLoadingAd2.set(false)
                }
            }

        )
    }

    /**
     * Same flow as loadInstAd2 for the "ad1" key, but onResume never shows this ad.
     */
    private fun loadInstAd1() {
        if (isLoadingAd1.get()) return
        isLoadingAd1.set(true)
        if (mMaxInstLoaderAd1 == null) {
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
