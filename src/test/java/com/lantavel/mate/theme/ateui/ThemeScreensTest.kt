/*
 * UI tests for the theme screens under Robolectric with an empty Compose rule: activities are
 * launched with ActivityScenario and the rule finds their content. They cover the bundled
 * catalogue on Home, the intents that theme cards and More buttons start, and the settings
 * buttons. They also cover tab switching on More with its interstitial, and Apply against a local
 * HttpServer for one good archive and three kinds of failure. PickerShadow replaces the system
 * keyboard picker with a flag.
 */
package com.lantavel.mate.theme.ateui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lantavel.mate.theme.ad.AdConstants
import com.lantavel.mate.theme.ad.AdOpenManager
import com.lantavel.mate.theme.ad.MaxCache
import com.lantavel.mate.theme.ateutils.sevenZ
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric runs this instead of InputMethodManager.showInputMethodPicker, so the test sees a
 * flag rather than a dialog.
 */
@Implements(InputMethodManager::class)
class PickerShadow : ShadowInputMethodManager() {
    companion object {
        /**
         * Lives in the companion, so it holds across instances of the shadow.
         */
        var shown = false
    }

    @Implementation
    fun showInputMethodPicker() {
        shown = true
    }
}

/**
 * The 1600 dp height lets the lazy lists compose every catalogue entry at once. Items off screen
 * are not composed and could not be found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp", shadows = [PickerShadow::class])
class ThemeScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Throws when no activity was started, because the platform null cannot become a non-null
     * Intent. Each call consumes the intent it returns.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun openMain() = ActivityScenario.launch(MainMateActivity::class.java)

    @Test
    fun mainScreenShowsTheBundledCatalogue() {
        openMain()
        // Category names, theme titles and the two navigation labels.
        listOf("Neon", "Nature", "Classic", "Neon Pink", "Neon Blue", "Forest", "Home", "Settings").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }

    @Test
    fun homeOpensMoreOnTheCategoryAndAThemeOnTheApplyScreen() {
        openMain()
        // The click starts the apply screen with the theme's title and archive url as extras.
        rule.onNodeWithText("Forest").performClick()
        nextStarted().apply {
            assertEquals(SetMateThemeActivity::class.java.name, component!!.className)
            assertEquals("Forest", getStringExtra("title"))
            assertEquals("http://localhost:8765/themes/forest.7z", getStringExtra("url"))
        }
        rule.onNodeWithText("Neon Pink").performClick()
        assertEquals("Neon Pink", nextStarted().getStringExtra("title"))
        rule.onAllNodesWithText("More")[1].performClick()
        nextStarted().apply {
            assertEquals(MoreMateActivity::class.java.name, component!!.className)
            assertEquals(2, getIntExtra(MoreMateActivity.SELECTION_EXTRA, 0))
        }
    }

    @Test
    fun settingsOpensInputMethodSettingsAndPicker() {
        openMain()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Enable the keyboard").performClick()
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted().action)
        assertTrue(AdOpenManager.not_shown_ad_next_time)
        rule.onNodeWithText("Choose the keyboard").performClick()
        assertTrue(PickerShadow.shown)
    }

    @Test
    fun moreStartsOnTheSelectedTabAndSwitchesTabs() {
        // use closes the main screen once its More has been clicked, so only the More screen
        // stays.
        openMain().use { rule.onAllNodesWithText("More")[1].performClick() }
        ActivityScenario.launch<MoreMateActivity>(nextStarted())
        rule.onNodeWithText("Forest").assertExists()
        // Graphite belongs to another category's tab, so it is absent until that tab is picked.
        rule.onNodeWithText("Graphite").assertDoesNotExist()
        // The tab's label reads in capitals.
        rule.onNodeWithText("CLASSIC").performClick()
        rule.onNodeWithText("Graphite").assertExists().performClick()
        val apply = nextStarted()
        assertEquals("Graphite", apply.getStringExtra("title"))
        // The apply screen shows the "ad3" interstitial that More loaded.
        assertTrue(MaxCache.getInstAd(AdConstants.INST_OTHER)!!.isReady)
        ActivityScenario.launch<SetMateThemeActivity>(apply)
        rule.waitForIdle()
        // Launching the apply screen showed the interstitial, which took it out of the cache.
        assertNull(MaxCache.getInstAd(AdConstants.INST_OTHER))
    }

    /**
     * Launches the apply screen with an empty thumb, waits for the title to show, then presses
     * Apply.
     */
    private fun apply(url: String) = ActivityScenario.launch<SetMateThemeActivity>(
        Intent(app, SetMateThemeActivity::class.java)
            .putExtra("title", "Blue").putExtra("thumb", "").putExtra("url", url)
    ).also {
        rule.onNodeWithText("Blue").assertExists()
        rule.onNodeWithText("Apply").performClick()
    }

    private fun awaitToast(count: Int = 1): String {
        // Each poll idles the main looper so that toasts posted when the download ends get shown.
        // count is the running total of toasts in the current test.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowToast.shownToastCount() == count
        }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun applyDownloadsTheArchiveIntoCurrentTheme() {
        // The archive holds one file under blue/res, and after Apply it lands at currentTheme/res,
        // so unpacking drops the top folder.
        val archive = sevenZ(File.createTempFile("theme", ".7z"),
            mapOf("blue/res/drawable-xhdpi-v4/btn_keyboard_key_normal_normal.9.png" to "png"))
        // Port 0 lets the system pick a free port.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/blue.7z") { exchange ->
            exchange.sendResponseHeaders(200, archive.length())
            exchange.responseBody.use { it.write(archive.readBytes()) }
        }
        server.start()
        try {
            apply("http://localhost:${server.address.port}/blue.7z")
            assertEquals("Theme applied", awaitToast())
        } finally {
            server.stop(0)
        }
        val key = File(app.filesDir, "currentTheme/res/drawable-xhdpi-v4/btn_keyboard_key_normal_normal.9.png")
        assertEquals("png", key.readText())
    }

    @Test
    fun applyShowsTheFailureWithNothingListeningAnErrorStatusOrABrokenArchive() {
        // Opening and then closing a socket yields a port with nothing listening, which gives a
        // refused connection.
        val port = ServerSocket(0).use { it.localPort }
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = "not a 7z archive".toByteArray()
            // Only broken.7z answers 200, with a body that is not an archive; every other path
            // gets 404.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/broken.7z") 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://localhost:${server.address.port}"
            // The three urls cover a refused connection, an error status and a broken archive, so
            // the toast count grows 1, 2, 3.
            listOf("http://localhost:$port/none.7z", "$base/missing.7z", "$base/broken.7z").forEachIndexed { i, url ->
                apply(url).use {
                    assertEquals("Download failed", awaitToast(i + 1))
                    // The Apply button is back for another try.
                    rule.onNodeWithText("Apply").assertIsEnabled()
                }
            }
        } finally {
            server.stop(0)
        }
        // No failure leaves a currentTheme folder behind.
        assertFalse(File(app.filesDir, "currentTheme").exists())
    }
}
