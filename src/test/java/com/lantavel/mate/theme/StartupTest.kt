/*
 * Checks start-up against the real SDK and logging wiring under Robolectric. The open ad is
 * loaded, and logging reaches analytics and crash reporting. The splash either shows a ready open
 * ad or waits for a time-out before opening main. Returning to the foreground shows, reloads or
 * skips the open ad. Every ad check reads MaxCache under the key ad1.
 */
package com.lantavel.mate.theme

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.applovin.sdk.AppLovinSdk
import com.lantavel.mate.theme.ad.AdOpenManager
import com.lantavel.mate.theme.ad.MaxCache
import com.lantavel.mate.theme.ateui.MainMateActivity
import com.lantavel.mate.theme.ateui.SplashMateActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val main = shadowOf(Looper.getMainLooper())

    /**
     * An absent cache entry counts as not ready.
     */
    private fun openAdReady() = MaxCache.getOpenAd("ad1")?.isReady == true

    private fun messages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun startUpLoadsTheOpenAdAndWiresLogging() {
        main.idle()
        assertEquals("max", AppLovinSdk.getInstance(app).mediationProvider)
        assertTrue(openAdReady())
        assertTrue(messages("FirebaseAnalytics").any { it.startsWith("first") })

        val failure = IllegalStateException("boom")
        // Timber appends the throwable's stack trace to the message, so the warning is matched by
        // its prefix.
        Timber.w(failure, "warned")
        Timber.e("failed")
        Timber.i("informed")
        Timber.d("debugged")
        val crashlytics = ShadowLog.getLogsForTag("FirebaseCrashlytics")
        assertTrue(crashlytics.any { it.msg.startsWith("warned") })
        assertTrue(crashlytics.any { it.msg == "failed" })
        // The warning's throwable is recorded at error level.
        assertTrue(crashlytics.any { it.throwable === failure && it.type == Log.ERROR })
        // Info and debug logs never reach crash reporting.
        assertFalse(crashlytics.any { it.msg.startsWith("informed") || it.msg.startsWith("debugged") })
    }

    @Test
    fun splashShowsTheReadyOpenAdThenOpensMain() {
        main.idle()
        val splash = Robolectric.buildActivity(SplashMateActivity::class.java).setup()
        main.idleFor(Duration.ofSeconds(2))
        // Showing the ad took it out of the ready state within those two seconds.
        assertFalse(openAdReady())
        assertEquals(MainMateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun splashWithoutAnOpenAdOpensMainAtItsTimeOut() {
        main.idle()
        MaxCache.popOpenAd("ad1")
        Robolectric.buildActivity(SplashMateActivity::class.java).setup()
        // Nothing has started at 16 s and main has started by 17 s, which puts the splash time-out
        // between the two.
        main.idleFor(Duration.ofSeconds(16))
        assertNull(shadowOf(app).nextStartedActivity)
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(MainMateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun returningToTheForegroundShowsLoadsOrSkipsTheOpenAd() {
        // Android creates the startup provider at process start; Robolectric leaves it to the run.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        main.idle()
        assertTrue(openAdReady())
        val screen = Robolectric.buildActivity(MainMateActivity::class.java).setup()
        main.idle()
        // Opening main showed the ready ad and removed it from the cache.
        assertNull(MaxCache.getOpenAd("ad1"))

        // Pause and stop send the app to the background, and the extra second lets queued work
        // run.
        fun background() = screen.pause().stop().also { main.idleFor(Duration.ofSeconds(1)) }
        background()
        screen.restart().resume()
        main.idle()
        // Because the entry was emptied, this return loads a new open ad rather than showing one.
        assertTrue(openAdReady())

        background()
        AdOpenManager.not_shown_ad_next_time = true
        screen.restart().resume()
        main.idle()
        // With the flag set, the return skips the show, keeps the ad and resets the flag for the
        // next time.
        assertTrue(openAdReady())
        assertFalse(AdOpenManager.not_shown_ad_next_time)
    }
}
