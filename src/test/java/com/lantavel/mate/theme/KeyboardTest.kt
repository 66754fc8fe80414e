/*
 * Runs the keyboard service against a real EditText under Robolectric with native graphics. One
 * test taps keys and checks both the field's text and the key events its listener records. Another
 * checks that destroying the service ends its view models. The last writes a solid-colour theme
 * into app files and checks that the keyboard draws with it.
 */
package com.lantavel.mate.theme

import android.app.Activity
import android.graphics.Bitmap
import android.view.KeyEvent
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The keyboard as Android runs it. Its lifecycle stops at STARTED, as a service's does, so the
 * Compose test rule (which waits for a RESUMED owner) can't see it: keys are tapped with touch
 * events at their place on screen.
 */
class Probe : ViewModel()

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KeyboardTest {
    private val screen = Robolectric.buildActivity(Activity::class.java).setup()
    private val field = EditText(screen.get())
    /**
     * Each entry is a key code paired with its action, in arrival order.
     */
    private val keys = mutableListOf<Pair<Int, Int>>()

    private fun openKeyboard(): ViewRootForTest {
        field.setOnKeyListener { _, code, event ->
            keys += code to event.action
            // Returning false leaves the key to the field, so the text still changes.
            false
        }
        return openKeyboard(screen, field)
    }

    @Test
    fun typesIntoTheFieldAndShowsTheNoticeWithoutATheme() {
        val keyboard = openKeyboard()
        assertTrue(keyboard.shows("No keyboard theme applied yet"))
        // q and Q type themselves, ?12 switches layers so that 1 can be tapped, and the English
        // key types a space. The shift taps add no text, so the field reads qQ1 followed by a
        // space.
        listOf("q", "⇧", "Q", "⇪", "?12", "1", "English").forEach { keyboard.tap(it) }
        assertEquals("qQ1 ", field.text.toString())
        // Letters and the space reach the field as committed text, not key events, so the listener
        // records only the delete and enter taps.
        keyboard.tap("⌫")
        assertEquals("qQ1", field.text.toString())
        keyboard.tap("⏎")
        // Each key is pressed and released, as apps that act on the release need.
        assertEquals(listOf(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER).flatMap { code ->
            listOf(code to KeyEvent.ACTION_DOWN, code to KeyEvent.ACTION_UP)
        }, keys)
    }

    @Test
    fun viewModelsEndWithTheService() {
        val service = Robolectric.buildService(IMEMateService::class.java).create()
        val model = ViewModelProvider(service.get())[Probe::class.java]
        // Destroying the service has to clear its ViewModelStore, which is what cancels
        // viewModelScope.
        service.destroy()
        assertFalse(model.viewModelScope.isActive)
    }

    private fun solid(file: File, color: Int) {
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            // Writes a 16×16 PNG of one colour; the content is PNG even when the file name ends in
            // .jpg.
            Bitmap.createBitmap(IntArray(16 * 16) { color }, 16, 16, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun wearsTheAppliedTheme() {
        val theme = File(field.context.filesDir, "currentTheme/res")
        val background = 0xFF1020A0.toInt()
        val letter = 0xFF20A040.toInt()
        solid(File(theme, "drawable-xxhdpi-v4/keyboard_background.jpg"), background)
        // Of the six key images only the normal state of the letter key gets the letter colour, so
        // finding that colour proves the letter keys use the theme.
        listOf("key_normal", "key_functional", "spacekey_normal").forEach { key ->
            listOf("normal", "pressed").forEach { state ->
                solid(File(theme, "drawable-xhdpi-v4/btn_keyboard_${key}_$state.9.png"),
                    if (key == "key_normal" && state == "normal") letter else 0xFF604020.toInt())
            }
        }
        val keyboard = openKeyboard()
        // The files exist before the keyboard opens, so it starts already themed and the notice is
        // absent.
        assertFalse(keyboard.shows("No keyboard theme applied yet"))
        assertTrue(awaitColours(keyboard.view, background, letter))
    }
}
