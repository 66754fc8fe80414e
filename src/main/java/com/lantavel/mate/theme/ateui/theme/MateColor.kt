/*
 * Six opaque ARGB colors: the 80 set backs the dark scheme and the 40 set backs the light one.
 */
package com.lantavel.mate.theme.ateui.theme

import androidx.compose.ui.graphics.Color

val PurpleMate80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val PinkMate80 = Color(0xFFEFB8C8)

val PurpleMate40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val PinkMate40 = Color(0xFF7D5260)
