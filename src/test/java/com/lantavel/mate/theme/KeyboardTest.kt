package com.lantavel.mate.theme

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/**
 * The keyboard as Android runs it. Its lifecycle stops at STARTED, as a service's does, so the
 * Compose test rule (which waits for a RESUMED owner) can't see it: keys are tapped with touch
 * events at their place on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KeyboardTest {
    private val screen = Robolectric.buildActivity(Activity::class.java).setup()
    private val field = EditText(screen.get())
    private val enters = mutableListOf<Int>()
    private lateinit var root: ViewRootForTest

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** What Android does when the field is focused: bind the keyboard, start input, show it. */
    private fun openKeyboard() {
        screen.get().setContentView(field)
        screen.windowFocusChanged(true)
        field.requestFocus()
        field.setOnKeyListener { _, code, event ->
            if (code == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) enters += code
            false
        }
        val service = Robolectric.buildService(IMEMateService::class.java).create().get()
        val connection = field.onCreateInputConnection(EditorInfo())
        val ime = service.onCreateInputMethodInterface() as InputMethod
        // attachToken's part: Robolectric has no window manager to attach the window context to.
        ReflectionHelpers.callInstanceMethod<Unit>(service.window, "setToken",
            ReflectionHelpers.ClassParameter.from(IBinder::class.java, Binder()))
        ime.bindInput(InputBinding(connection, null, 0, 0))
        ime.startInput(connection, EditorInfo())
        service.showWindow(true)
        settle()
        root = generateSequence(service.window.window!!.decorView) { (it as? ViewGroup)?.getChildAt(it.childCount - 1) }
            .filterIsInstance<ViewRootForTest>().first()
    }

    private fun nodes(node: SemanticsNode = root.semanticsOwner.rootSemanticsNode): List<SemanticsNode> =
        listOf(node) + node.children.flatMap { nodes(it) }

    private fun shows(text: String) = nodes().any { node ->
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text }
    }

    private fun tap(vararg keys: String) = keys.forEach { key ->
        val center = nodes().first { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == key }
        }.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            root.view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, center.x, center.y, 0))
        }
        settle()
    }

    @Test
    fun typesIntoTheFieldAndShowsTheNoticeWithoutATheme() {
        openKeyboard()
        assertTrue(shows("No keyboard theme applied yet"))
        tap("q", "⇧", "Q", "⇪", "?12", "1", "English")
        assertEquals("qQ1 ", field.text.toString())
        tap("⌫")
        assertEquals("qQ1", field.text.toString())
        tap("⏎")
        assertEquals(listOf(KeyEvent.KEYCODE_ENTER), enters)
    }

    private fun solid(file: File, color: Int) {
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            Bitmap.createBitmap(IntArray(16 * 16) { color }, 16, 16, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    private fun pixels(view: View): IntArray {
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(image))
        return IntArray(image.width * image.height).also {
            image.getPixels(it, 0, image.width, 0, 0, image.width, image.height)
        }
    }

    @Test
    fun wearsTheAppliedTheme() {
        val theme = File(field.context.filesDir, "currentTheme/res")
        val background = 0xFF1020A0.toInt()
        val letter = 0xFF20A040.toInt()
        solid(File(theme, "drawable-xxhdpi-v4/keyboard_background.jpg"), background)
        listOf("key_normal", "key_functional", "spacekey_normal").forEach { key ->
            listOf("normal", "pressed").forEach { state ->
                solid(File(theme, "drawable-xhdpi-v4/btn_keyboard_${key}_$state.9.png"),
                    if (key == "key_normal" && state == "normal") letter else 0xFF604020.toInt())
            }
        }
        openKeyboard()
        assertTrue(!shows("No keyboard theme applied yet"))
        val deadline = System.currentTimeMillis() + 10_000
        var seen = pixels(root.view)
        while (!(background in seen && letter in seen) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            settle()
            seen = pixels(root.view)
        }
        assertTrue(background in seen && letter in seen)
    }
}
