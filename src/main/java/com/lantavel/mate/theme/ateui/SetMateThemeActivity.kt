/*
 * Hosts the single-theme screen. onCreate reads title, thumb and url from the launching intent and
 * hands them to SetMateThemeContent. Every onResume shows the shared interstitial when MaxAdUtil
 * allows it, and the two top-level toast helpers report how an Apply ended.
 */
package com.lantavel.mate.theme.ateui

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.lantavel.mate.theme.R
import com.lantavel.mate.theme.ad.AdConstants.INST_OTHER
import com.lantavel.mate.theme.ad.MaxAdUtil
import com.lantavel.mate.theme.ateui.theme.ComposeIMate

/**
 * Shows one theme, from the extras that ThemeItemClick puts, with its Apply action.
 */
class SetMateThemeActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing extra becomes an empty string, so the content never receives null.
        val title = intent.getStringExtra("title").orEmpty()
        val thumb = intent.getStringExtra("thumb").orEmpty()
        val url = intent.getStringExtra("url").orEmpty()
        setContent {
            ComposeIMate {
                SetMateThemeContent(this, title, thumb, url).Content()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The "ad3" interstitial that MoreMateActivity loaded.
        if (MaxAdUtil.canShowByInst(INST_OTHER)) {
            // Once shown, the ad leaves the cache, so a later resume shows nothing until it is
            // loaded again.
            MaxAdUtil.getInstAdShower(INST_OTHER).showAd(null)
        }
    }
}

fun showFailure(context: Context) {
    Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show()
}

fun showResult(activity: SetMateThemeActivity) {
    Toast.makeText(activity, R.string.theme_applied, Toast.LENGTH_SHORT).show()
}
