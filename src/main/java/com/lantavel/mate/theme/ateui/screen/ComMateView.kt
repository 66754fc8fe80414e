/*
 * Wraps KeyboardMateScreen in an Android View, for places that need a View rather than a
 * composable.
 */
package com.lantavel.mate.theme.ateui.screen

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

class ComMateView(context: Context) : AbstractComposeView(context) {
    @Composable
    override fun Content() {
        KeyboardMateScreen()
    }
}
