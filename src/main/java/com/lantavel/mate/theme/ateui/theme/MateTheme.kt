/*
 * Wraps content in MaterialTheme, picking a color scheme from the darkTheme and dynamicColor flags
 * and always applying MateTypography. On API 31 (S) and up with dynamicColor set, colors come from
 * the system's dynamic schemes. Otherwise the fixed Mate dark or light scheme is used.
 */
package com.lantavel.mate.theme.ateui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val DarkColorMate = darkColorScheme(
    primary = PurpleMate80,
    secondary = PurpleGrey80,
    tertiary = PinkMate80
)

private val LightColorMate = lightColorScheme(
    primary = PurpleMate40,
    secondary = PurpleGrey40,
    tertiary = PinkMate40
)

@Composable
fun ComposeIMate(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme: ColorScheme = when {
        // Dynamic schemes need API 31, so on older devices dynamicColor=true falls through to the
        // fixed schemes below.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorMate
        else -> LightColorMate
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = MateTypography,
        content = content
    )
}
