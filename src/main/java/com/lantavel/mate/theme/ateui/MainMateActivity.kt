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

    private var mMaxInstLoader1: MaxInstLoader? = null
    private var isShown = false
    /**
     * A load starts only when none is pending. Both listener callbacks clear the flag, so a later
     * onResume can try again.
     */
    private val isLoading1 = AtomicBoolean(false)
    private var mMaxInstLoader2: MaxInstLoader? = null
    private val isLoading2 = AtomicBoolean(false)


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
        categories = Gson().fromJson(json, type)

        setContent {
            ComposeIMate {
                MainMateScreen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume. The isLoading guards stop a second request while one is
        // still pending.
        loadInst1()
        loadInst2()
        // The ad shows only when "ad2" reports one as ready. isShown is set on display and never
        // reset here.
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

    private fun loadInst1() {
        if (isLoading1.get()) return
        isLoading1.set(true)
        if (mMaxInstLoader1 == null) {
            // The loader is created once and reused. This one uses key "ad2", the key onResume
            // checks. Loader 2 uses "ad1", the key the splash screen shows.
            mMaxInstLoader1 = MaxAdUtil.getInstAdLoader(this, "YOUR_MAX_INTER_AD_UNIT_ID_1", "ad2")
        }
        mMaxInstLoader1?.loadAd(
            object : AdLoadListener {
                override fun onAdLoaded() {
                    isLoading1.set(false)
                }

                override fun onAdLoadFailed() {
                    isLoading1.set(false)
                }
            }

        )
    }

    private fun loadInst2() {
        if (isLoading2.get()) return
        isLoading2.set(true)
        if (mMaxInstLoader2 == null) {
            mMaxInstLoader2 = MaxAdUtil.getInstAdLoader(this, "YOUR_MAX_INTER_AD_UNIT_ID_2", "ad1")
        }
        mMaxInstLoader2?.loadAd(
            object : AdLoadListener {
                override fun onAdLoaded() {
                    isLoading2.set(false)
                }

                override fun onAdLoadFailed() {
                    isLoading2.set(false)
                }
            }

        )
    }
}
