/*
 * Draws an on-screen keyboard whose background and key images come from a theme folder under the
 * app's files directory, and sends key presses to the hosting input method service.
 * KeyboardMateScreen holds the shift and symbol-mode state and picks one of two key layouts from
 * it. It lays out each row in a fixed-height FixMateBox. Each KeyMateKey swaps between its normal
 * and pressed images by watching its own interaction source. On a click, a key either toggles the
 * parent's state through callbacks or commits text and key events. The screen and every key each
 * flip a refresh flag every three seconds to rebuild their image composables.
 */
package com.lantavel.mate.theme.ateui.screen

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import com.lantavel.mate.theme.IMEMateService
import com.lantavel.mate.theme.R
import java.io.File
import kotlinx.coroutines.delay

@Composable
fun KeyboardMateScreen(){
    val context = LocalContext.current
    // shift changes only letter case and the shift key's glyph, while chara swaps the whole
    // layout; the two are independent, so shift is kept while the symbol layout is shown.
    var shift by remember { mutableStateOf(false) }
    var chara by remember { mutableStateOf(false) }
    // Only changes of refresh matter, not its value: it serves as a key for the effect and for the
    // image block below.
    var refresh by remember { mutableStateOf(false) }
    val listAbcKey = if (chara) {
        arrayOf(
            arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"),
            arrayOf("@", "#", "$", "%", "&", "-", "+", "(", ")"),
            arrayOf("*", "\"", "\'", ":", ";", "!", "?", "⌫"),
            arrayOf("ABC", ",", "_", "English", "/", ".", "⏎")
        )
    } else {
        arrayOf(
            arrayOf("Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"),
            arrayOf("A", "S", "D", "F", "G", "H", "J", "K", "L"),
            arrayOf(if (shift) "⇪" else "⇧", "Z", "X", "C", "V", "B", "N", "M", "⌫"),
            arrayOf("?12", ",", "English", ".", "⏎")
        )
    }

    // Weights per key: 2 for these, 3 for "English", 1 otherwise. In the letter bottom row this
    // gives 2+1+3+1+2 = 9 parts, so the space bar takes 3/9 of the width.
    val specialKeys = listOf("?12", "ABC", "⏎", "⌫", "⇪", "⇧")

    // Each run waits 3000 ms and flips refresh, which restarts this effect. The loop therefore
    // repeats every three seconds for as long as the screen stays composed.
    LaunchedEffect(key1 = refresh, block = {
        delay(3000)
        refresh = !refresh
    })

    Box(modifier = Modifier, contentAlignment = Alignment.Center) {
        // The message column is only added beneath the later children of the Box, so the
        // background image and keys are still composed and drawn over it.
        if (!File(context.filesDir, "currentTheme").exists()) {
            Column(modifier = Modifier.background(Color.White)) {
                Text(
                    text = stringResource(id = R.string.theme_not_set),
                    style = MaterialTheme.typography.displaySmall
                )
            }
        }
        // Re-keyed on every refresh tick so the background image is reloaded
        key(refresh) {
            // A new ImageLoader with hardware bitmaps disabled is built on each recomposition of
            // this block. The fixed 240dp height with FillBounds stretches the image regardless of
            // its aspect ratio, and four 56dp rows (224dp) fit inside it.
            AsyncImage(
                model = File(
                    File(context.filesDir, "currentTheme"),
                    "res/drawable-xxhdpi-v4/keyboard_background.jpg"
                ), contentDescription = null, imageLoader =
                ImageLoader(context)
                    .newBuilder()
                    .allowHardware(false)
                    .build(),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.dp),
                contentScale = ContentScale.FillBounds
            )
        }
        // Drawn after the image in the same Box, so the transparent rows sit on top of the
        // background.
        Column(modifier = Modifier
            .background(Color.Transparent)
            .fillMaxWidth()) {
            listAbcKey.forEach { keyRow ->
                FixMateBox(
                    Modifier.fillMaxWidth(),
                    56.dp
                ) {
                    Row(modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        keyRow.forEach { keyLabel ->
                            KeyMateKey(key = keyLabel, modifier = Modifier.weight(
                                if (keyLabel in specialKeys) 2f else if (keyLabel == "English") 3f else 1f
                            ), shift, onUseCharacter = {
                                chara = !chara
                            }, onChangeShift = {
                                shift = !shift
                            })
                        }
                    }
                }
            }
        }
    }
}
@Composable
fun FixMateBox(modifier: Modifier, height: Dp, content: @Composable () -> Unit) {
    // The measure policy is rebuilt only when height changes.
    Layout(content = content, modifier = modifier, measurePolicy = remember(height) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Children get the row's constraints unchanged, so their height is not limited to
                // the box height.
                val placeables = measurables.map {
                    it.measure(constraints)
                }
                // The box always reports the full max width and the fixed height. At density 2,
                // 56dp is 112 px: a 90 px child is placed at y = 0 (top-aligned), and a 130 px
                // child at y = -18.
                val boxHeight = height.roundToPx()
                return layout(constraints.maxWidth, boxHeight) {
                    // Children taller than the box are shifted up so their bottom edge meets the box's bottom
                    placeables.forEach { placeable ->
                        placeable.place(0, minOf(0, boxHeight - placeable.height))
                    }
                }
            }
        }
    })
}
@Composable
fun KeyMateKey(key: String,modifier: Modifier, shift: Boolean, onUseCharacter: () -> Unit, onChangeShift: () -> Unit){
    // Only single-character labels are lowercased, so "?12", "ABC" and "English" stay as they are,
    // and digits, symbols and arrows are unaffected by the case change. This label is used both
    // for display and for every decision below.
    val label = if (!shift && key.length == 1) key.lowercase() else key
    // The same source feeds the Text's clickable and the pressed state, so pressing the text
    // switches the image.
    val mutedInteractionSource = remember { MutableInteractionSource() }
    val pressed by mutedInteractionSource.collectIsPressedAsState()
    // Each key runs its own three-second refresh loop, independent of the screen's.
    var refresh by remember { mutableStateOf(false) }
    val context = LocalContext.current
    LaunchedEffect (key1 = refresh, block = {
        delay(3000)
        refresh = !refresh
    })
    // Fills the row height and pins the 48dp key image to the bottom-center.
    Box(
        modifier = modifier
            .fillMaxHeight(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Matched against the displayed label; none of these entries changes when lowercased.
        val listKeyFunctional = listOf("?12", "ABC", "⏎", "⌫", "⇪", "⇧")
        Box(contentAlignment = Alignment.Center) {
            val fileCurrent = File(context.filesDir, "currentTheme")
            // The file is picked from three groups (functional, space bar, normal), in a pressed
            // or normal variant. FillBounds stretches functional and space keys to the key width,
            // while Fit keeps ordinary keys at their aspect ratio.
            if (pressed) { key(refresh) { AsyncImage(
                model = File(fileCurrent,if (label in listKeyFunctional) "res/drawable-xhdpi-v4/btn_keyboard_key_functional_pressed.9.png" else
                    if (label == "English") "res/drawable-xhdpi-v4/btn_keyboard_spacekey_normal_pressed.9.png" else "res/drawable-xhdpi-v4/btn_keyboard_key_normal_pressed.9.png"),
                contentDescription = null, imageLoader =
                ImageLoader(context)
                    .newBuilder()
                    .allowHardware(false)
                    .build(),
                modifier = Modifier.fillMaxWidth().height(48.dp),
                contentScale = if (label in listKeyFunctional || label == "English") ContentScale.FillBounds else ContentScale.Fit
            ) }

            }else{ key(refresh) { AsyncImage(
                model = File(fileCurrent,if (label in listKeyFunctional) "res/drawable-xhdpi-v4/btn_keyboard_key_functional_normal.9.png" else
                    if (label == "English") "res/drawable-xhdpi-v4/btn_keyboard_spacekey_normal_normal.9.png" else "res/drawable-xhdpi-v4/btn_keyboard_key_normal_normal.9.png"),
                contentDescription = null, imageLoader =
                ImageLoader(context)
                    .newBuilder()
                    .allowHardware(false)
                    .build(),
                modifier = Modifier.fillMaxWidth().height(48.dp),
                contentScale = if (label in listKeyFunctional || label == "English") ContentScale.FillBounds else ContentScale.Fit
            ) }}
            // The ripple is turned off, so the image swap is the only press feedback. Taps
            // register only within the Text's bounds.
            Text(text = label,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = mutedInteractionSource,
                        indication = null
                    ) {
                        // The cast requires that this composable run inside IMEMateService, so
                        // that LocalContext is that service; any other host makes it throw
                        // ClassCastException.
                        if (label == "⌫") {
                            // Down, then up: apps that act on the key's release see it too.
                            (context as IMEMateService).sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
                        } else if (label == "⏎") {
                            (context as IMEMateService).sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)
                        } else
                            if (label in listOf("⇪", "⇧")) onChangeShift() else if (label in listOf(
                                    "?12",
                                    "ABC"
                                )
                            ) {
                                // Flips chara in KeyboardMateScreen, replacing all rows with the
                                // other layout on the next recomposition.
                                onUseCharacter()
                            } else {
                                // The "English" key is the space bar and commits a single space.
                                // Every other key that reaches the next branch is one character,
                                // so label.length is 1 and the cursor lands just after the text.
                                if (label == "English") {
                                    (context as IMEMateService).currentInputConnection.commitText(
                                        " ",
                                        1
                                    )
                                } else {
                                    (context as IMEMateService).currentInputConnection.commitText(
                                        label,
                                        label.length
                                    )
                                }
                            }
                    },
                color = Color.White,
                textAlign = TextAlign.Center
            )
        }
    }
}
