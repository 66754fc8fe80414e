/*
 * Shows a two-tab screen, where a bottom bar with home and settings tabs drives a navigation host
 * that swaps the content above it. Each tab is a triple of route, icon and title resource, and one
 * list feeds both the bar items and the host destinations, so the route strings stay in step. The
 * navigation controller is the only shared state: the bar reads its back stack entry to pick the
 * highlight and calls navigate on click. A preview function shows the screen on several device
 * specs.
 */
package com.lantavel.mate.theme.ateui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.toColorInt
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lantavel.mate.theme.R

@Composable
fun MainMateScreen() {
    // Order matters, because index 0 is both the start destination and the popUpTo target, so
    // reordering changes which tab acts as home.
    val items = listOf(
        Triple("home", Icons.Outlined.Home, R.string.home_title),
        Triple("settings", Icons.Outlined.Build, R.string.settings_title),
    )
    val controller = rememberNavController()
    // Index into items of the highlighted tab: the one on top of the back stack, so back keeps
    // it right.
    val entry by controller.currentBackStackEntryAsState()
    // Before any destination is known, the entry is null, no route matches and indexOfFirst
    // returns -1; coerceAtLeast turns that into 0, so home is highlighted.
    val selectedItem = items.indexOfFirst { it.first == entry?.destination?.route }.coerceAtLeast(0)
    Scaffold(
        bottomBar = {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The 1.5 dp top padding moves the bar down by that much inside the Box.
                NavigationBar(modifier = Modifier.padding(0.dp, 1.5.dp, 0.dp, 0.dp)) {

                    items.forEachIndexed { index, item ->
                        NavigationBarItem(
                            selected = selectedItem == index,
                            onClick = {
                                // One copy of each tab: back from another tab leads home.
                                controller.navigate(items[index].first) {
                                    // popUpTo is not inclusive here, so home stays on the stack.
                                    // Tapping settings from home leaves home then settings, and
                                    // tapping home again pops back to that same home entry.
                                    popUpTo(items[0].first)
                                    // When the tapped tab is already on top, this reuses it
                                    // instead of pushing a second copy.
                                    launchSingleTop = true
                                }
                            },
                            icon = {
                                Icon(
                                    imageVector = item.second,
                                    contentDescription = null,
                                    tint = Color("#808080".toColorInt())
                                )
                            },
                            label = {
                                Text(
                                    text = stringResource(item.third),
                                    color = Color("#808080".toColorInt())
                                )
                            },
                        )
                    }

                }
            }
        },
        contentWindowInsets = WindowInsets(left = 0.dp),
    ) { innerPadding ->
        NavHost(
            navController = controller,
            startDestination = items[0].first,
            modifier = Modifier
                .padding(innerPadding)
                .background(Color.Black),
        ) {
            // Both destinations take their routes from items, so they always match what onClick
            // navigates to.
            composable(items[0].first, content = homeDestination)
            composable(items[1].first, content = settingsDestination)
        }
    }
}

/**
 * Each Preview annotation renders the screen once more in the IDE, with the last one using default
 * settings.
 */
@Composable
@Preview(
    "Pxl 7",
    showSystemUi = true,
    device = "spec:width=1080px,height=2340px,dpi=420"
)
@Preview(
    showSystemUi = true,
    name = "9_inch",
    device = "spec:width=23.11cm,height=18.59cm,dpi=129",
)
@Preview(
    showSystemUi = true,
    name = "8_inch",
    device = "spec:width=18.9cm,height=15.2cm,dpi=96",
)
@Preview(
    showSystemUi = true,
    name = "7_inch",
    device = "spec:width=20.3cm,height=13.3cm,dpi=155",
)
@Preview(
    showSystemUi = true,
    name = "5_inch",
    device = "spec:width=29.2cm,height=13.1cm,dpi=284",
)
@Preview(
    "TV",
    showSystemUi = true,
    device = Devices.TV_1080p,
)
@Preview(
    "Fold",
    showSystemUi = true,
    device = Devices.FOLDABLE,
)
@Preview
fun MainScreenMatePreview() {
    // MainMateScreen creates its own controller, so the preview can call it with no setup.
    MainMateScreen()
}
