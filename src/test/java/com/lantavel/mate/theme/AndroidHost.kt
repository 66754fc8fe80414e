/*
 * Test helpers that drive Robolectric like a device. composeRoot finds the Compose view inside a
 * view tree, and the ViewRootForTest extensions read its semantics and send taps. picture and
 * awaitColours render a view to a bitmap and poll until given colours appear. openKeyboard wires
 * an IMEMateService to an EditText as the system would and returns the keyboard's Compose root.
 */
package com.lantavel.mate.theme

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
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
import androidx.core.view.children
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

// What Android does around the app and Robolectric leaves to a run: running the main looper,
// binding the keyboard to a text field, touching and picturing what Compose shows.

fun settle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun composeRoot(view: View): ViewRootForTest {
    // walk yields each view before its descendants, depth first, so the outermost Compose root
    // wins; first throws when the tree holds none.
    fun walk(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.children?.flatMap { walk(it) } ?: emptySequence())
    return walk(view).filterIsInstance<ViewRootForTest>().first()
}

/**
 * Flattens the semantics tree in pre-order. rootSemanticsNode is the merged tree, so a clickable's
 * text is found on the clickable node itself.
 */
fun ViewRootForTest.nodes(node: SemanticsNode = semanticsOwner.rootSemanticsNode): List<SemanticsNode> =
    listOf(node) + node.children.flatMap { nodes(it) }

/**
 * Matches whole Text values exactly; a node without a Text entry matches nothing.
 */
private fun SemanticsNode.says(text: String) =
    config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text }

fun ViewRootForTest.shows(text: String) = nodes().any { it.says(text) }

/** A finger's tap at the middle of the node that shows the text. */
fun ViewRootForTest.tap(text: String) {
    // boundsInRoot is relative to the Compose root, the same frame that view's dispatchTouchEvent
    // expects. first throws if no node shows the text.
    val center = nodes().first { it.says(text) }.boundsInRoot.center
    val time = SystemClock.uptimeMillis()
    // A down and an up at one point and one time make a click with no movement.
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, center.x, center.y, 0))
    }
    settle()
}

fun picture(view: View): Bitmap =
    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** Runs the app until the view shows every colour (images load off the main thread), or 20 s. */
fun awaitColours(view: View, vararg colours: Int): Boolean {
    val deadline = System.currentTimeMillis() + 20_000
    while (true) {
        val image = picture(view)
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        // Pixels must match exactly, so images that get scaled or filtered need a single solid
        // colour to be found.
        if (colours.all { it in pixels }) return true
        if (System.currentTimeMillis() > deadline) return false
        // The sleep lets background image loaders run, and settle then runs what they posted to
        // the main thread.
        Thread.sleep(100)
        settle()
    }
}

/**
 * What Android does when a text field is focused in the screen's window: bind the keyboard, start
 * input, show it.
 */
fun openKeyboard(screen: ActivityController<out Activity>, field: EditText): ViewRootForTest {
    screen.get().setContentView(field)
    screen.windowFocusChanged(true)
    field.requestFocus()
    val service = Robolectric.buildService(IMEMateService::class.java).create().get()
    val connection = field.onCreateInputConnection(EditorInfo())
    val ime = service.onCreateInputMethodInterface() as InputMethod
    // attachToken's part: Robolectric has no window manager to attach the window context to.
    ReflectionHelpers.callInstanceMethod<Unit>(service.window, "setToken",
        ReflectionHelpers.ClassParameter.from(IBinder::class.java, Binder()))
    // The binding comes before startInput, in the system's order. Both use the field's connection,
    // so committed text lands in the field.
    ime.bindInput(InputBinding(connection, null, 0, 0))
    ime.startInput(connection, EditorInfo())
    service.showWindow(true)
    settle()
    // The keyboard draws in the service's own dialog window, not in the activity, so its root is
    // found from that window's decor view.
    return composeRoot(service.window.window!!.decorView)
}
