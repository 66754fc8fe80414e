/*
 * Gives the settings tab two buttons for the two steps of turning the keyboard on. One opens the
 * system's input-method settings, and the other asks InputMethodManager to show its keyboard
 * picker.
 */
package com.lantavel.mate.theme.ateui.screen.settings

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lantavel.mate.theme.R
import com.lantavel.mate.theme.ad.AdOpenManager

/**
 * The keyboard is used once it is enabled in the system's input-method settings and picked.
 */
@Composable
fun SettingsMateScreen() {
    val ctx = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The flag is set before startActivity, so it is already true when the app comes back to
        // the foreground. StartupTest shows that one such return skips the open ad, leaves the ad
        // cached and clears the flag.
        Button(
            onClick = {
                // The return from the system settings shows no app-open ad.
                AdOpenManager.not_shown_ad_next_time = true
                ctx.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(id = R.string.enable_keyboard))
        }
        // The system picker lists only input methods that are already enabled, so this step
        // follows the first one.
        Button(
            onClick = {
                (ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(id = R.string.choose_keyboard))
        }
    }
}
