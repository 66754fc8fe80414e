/*
 * Gives each navigation route its content lambda. The AnimatedContentScope receiver with a
 * NavBackStackEntry parameter is the shape navigation-compose destinations take, so these values
 * can be passed straight to it.
 */
package com.lantavel.mate.theme.ateui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lantavel.mate.theme.ateui.screen.home.HomeMateScreen
import com.lantavel.mate.theme.ateui.screen.settings.SettingsMateScreen

/**
 * Navigation destination bodies. Neither screen reads the NavBackStackEntry argument.
 */
val homeDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        HomeMateScreen()
    }

val settingsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        SettingsMateScreen()
    }
