/*
 * Renders a centered top app bar with an empty title and a back-arrow button that finishes the
 * given activity.
 */
package com.lantavel.mate.theme.ateui

import android.app.Activity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun TopBarContent(activity: Activity) {
    CenterAlignedTopAppBar(
        title = { Text("", style = androidx.compose.material3.MaterialTheme.typography.titleLarge) },
        navigationIcon = {
            IconButton(onClick = { activity.finish() }) {
                // The content description gives screen readers a label for this icon-only button.
                Icon(Icons.Filled.ArrowBackIos, contentDescription = "Back")
            }
        }
    )
}
