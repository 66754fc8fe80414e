/*
 * Pins the rules of MaxAdUtil and MaxCache. Loads finish on the main looper, and a ready cached ad
 * under the same key is reported loaded at once without being replaced. Showing a missing or
 * never-loaded ad reports a failed show. Interstitials other than INST_MAIN and INST_OTHER wait
 * strictly more than 20 000 ms after the last close. Every listener call goes into one events list
 * so order and count can be compared.
 */
package com.lantavel.mate.theme.ad

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lantavel.mate.theme.ad.base.AdLoadListener
import com.lantavel.mate.theme.ad.base.AdShowListener
import com.lantavel.mate.theme.ateui.MainMateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaxAdRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Built but not set up; the instance only serves as the context for interstitials.
     */
    private val activity = Robolectric.buildActivity(MainMateActivity::class.java).get()
    private val events = mutableListOf<String>()
    private val loadListener = object : AdLoadListener {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdLoadFailed() { events += "load failed" }
    }
    private val showListener = object : AdShowListener {
        override fun onAdShown() { events += "shown" }
        override fun onAdClosed() { events += "closed" }
        // Clicks and rewards are not recorded, so they can never disturb the event counts.
        override fun onAdClicked() {}
        override fun onAdShowFailed() { events += "show failed" }
        override fun onAdRewarded() {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aReadyCachedAdCountsAsLoadedWithoutANewRequest() {
        MaxAdUtil.getOpenAdLoader(app, AdConstants.ID1, "open").loadAd(loadListener)
        MaxAdUtil.getInstAdLoader(activity, AdConstants.ID2, "inst").loadAd(loadListener)
        // Loads complete only when the main looper runs.
        assertEquals(emptyList<String>(), events)
        idle()
        assertEquals(listOf("loaded", "loaded"), events)
        val open = MaxCache.getOpenAd("open")
        val inst = MaxCache.getInstAd("inst")

        MaxAdUtil.getOpenAdLoader(app, AdConstants.ID1, "open").loadAd(loadListener)
        MaxAdUtil.getInstAdLoader(activity, AdConstants.ID2, "inst").loadAd(loadListener)
        // Both repeat loads report loaded before any idle, and the cached instances stay the same
        // objects.
        assertEquals(4, events.size)
        assertSame(open, MaxCache.getOpenAd("open"))
        assertSame(inst, MaxCache.getInstAd("inst"))

        MaxAdUtil.getOpenAdShower("open").showAd(showListener)
        MaxAdUtil.getInstAdShower("inst").showAd(showListener)
        idle()
        // Each show on a ready ad yields shown, then closed.
        assertEquals(listOf("shown", "closed", "shown", "closed"), events.drop(4))
    }

    @Test
    fun aMissingOrUnreadyAdReportsAFailedShow() {
        MaxAdUtil.getOpenAdShower("none").showAd(showListener)
        MaxAdUtil.getInstAdShower("none").showAd(showListener)
        // Ads created directly are cached but never loaded, so they are not ready.
        MaxCache.setOpenCache("unready", MaxAppOpenAd(AdConstants.ID1, app))
        MaxCache.setInstCache("unready", MaxInterstitialAd(AdConstants.ID2, activity))
        MaxAdUtil.getOpenAdShower("unready").showAd(showListener)
        MaxAdUtil.getInstAdShower("unready").showAd(showListener)
        idle()
        assertEquals(List(4) { "show failed" }, events)
    }

    @Test
    fun interstitialsWaitMoreThanTwentySecondsSinceTheLastCloseExceptAd2AndAd3() {
        MaxAdUtil.getInstAdLoader(activity, AdConstants.ID2, "ad1").loadAd(null)
        idle()
        val now = System.currentTimeMillis()
        // Exactly 20 000 ms since the last close is still too soon for an ordinary key, while the
        // two exempt keys pass regardless.
        MaxCache.mInstLastShowTime = now - 20_000
        assertFalse(MaxAdUtil.canShowByInst("ad1"))
        assertTrue(MaxAdUtil.canShowByInst(AdConstants.INST_MAIN))
        assertTrue(MaxAdUtil.canShowByInst(AdConstants.INST_OTHER))
        MaxCache.mInstLastShowTime = now - 20_001
        assertTrue(MaxAdUtil.canShowByInst("ad1"))

        val closing = System.currentTimeMillis()
        MaxAdUtil.getInstAdShower("ad1").showAd(null)
        idle()
        // Closing the shown ad stamps the current time, which falls between the moment before the
        // show and the moment after the idle.
        assertTrue(MaxCache.mInstLastShowTime in closing..System.currentTimeMillis())
        // Right after a close, the interval has not passed.
        assertFalse(MaxAdUtil.outOfInterval())
    }
}
