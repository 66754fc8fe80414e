/*
 * Drives a full start of the app under Robolectric in a fixed phone-sized configuration. The
 * splash leads to the main screen, whose picture is saved. A Home theme is then applied and waited
 * for on disk. Finally the keyboard opens on a field in another activity and is saved once it
 * shows the theme's colours. nextScreen links the steps by picking up the intent each screen
 * started.
 */
package com.lantavel.mate.theme

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.lantavel.mate.theme.ateui.MainMateActivity
import com.lantavel.mate.theme.ateui.SetMateThemeActivity
import com.lantavel.mate.theme.ateui.SplashMateActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (start.sh runs it, with the stand-in theme server up): the app as Android starts it,
 * from the launcher's splash to the main screen, a theme applied from Home, and the keyboard on a
 * text field. Writes target/start/main.png and target/start/keyboard.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class MateStart {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Resolved against the working directory of the test run.
     */
    private val out = File("target/start").apply { mkdirs() }

    private fun nextScreen(): Intent {
        // Waits up to 30 rounds of one looper second each. nextStartedActivity consumes the
        // intent, and error fails the run if none arrives.
        repeat(30) {
            settle(1000)
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        error("no screen opened")
    }

    /**
     * Uses only the top-left pixel, so the file needs to be one colour for the match to mean
     * anything.
     */
    private fun colourOf(file: File) = file.inputStream().use { BitmapFactory.decodeStream(it).getPixel(0, 0) }

    private fun save(view: View, name: String) = File(out, name).also { file ->
        file.outputStream().use { picture(view).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${file.absolutePath}")
    }

    @Test
    fun start() {
        // Android creates the startup provider at process start, then the launcher activity.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.buildActivity(SplashMateActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainMateActivity::class.java, nextScreen()).setup().get()
        val home = composeRoot(main.window.decorView)
        // The result is not asserted; the wait only gives thumbnails time to load before the
        // picture is taken.
        awaitColours(main.window.decorView, colourOf(File("stubs/themeserver/thumbs/neon_pink.png")))
        save(main.window.decorView, "main.png")

        home.tap("Neon Pink")
        val apply = Robolectric.buildActivity(SetMateThemeActivity::class.java, nextScreen()).setup().get()
        composeRoot(apply.window.decorView).tap("Apply")
        val theme = File(app.filesDir, "currentTheme/res")
        // Polls up to 200 times at 100 ms each for the unpacked theme; first throws if it never
        // appears.
        generateSequence { Thread.sleep(100); settle(); theme.exists() }.take(200).first { it }

        val host = Robolectric.buildActivity(Activity::class.java).setup()
        val keyboard = openKeyboard(host, EditText(host.get()))
        // Both colours are read from the applied theme files themselves, so the check follows
        // whatever theme the server sent.
        awaitColours(keyboard.view,
            colourOf(File(theme, "drawable-xxhdpi-v4/keyboard_background.jpg")),
            colourOf(File(theme, "drawable-xhdpi-v4/btn_keyboard_key_normal_normal.9.png")))
        save(keyboard.view, "keyboard.png")
    }
}
