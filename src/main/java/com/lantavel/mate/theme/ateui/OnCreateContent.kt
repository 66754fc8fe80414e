/*
 * Builds a screen with a scrollable row of category tabs above a two-column staggered grid of the
 * selected category's themes. The selected tab index lives in one remembered int state.
 * TabsContent receives that state and the grid reads it, so picking a tab recomposes the grid with
 * the new category's list. Each grid cell shows the theme's card and title and opens the theme
 * through ThemeItemClick.
 */
package com.lantavel.mate.theme.ateui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lantavel.mate.theme.atedata.ThMate
import com.lantavel.mate.theme.atedata.categories
import com.lantavel.mate.theme.ateui.theme.ComposeIMate

/**
 * A tab per category, starting at the one-based selection, over a staggered grid of the selected
 * category's themes.
 */
@Composable
fun OnCreateContent(selection: Int, activity: MoreMateActivity) {
    // The incoming selection is one-based while categories is indexed from zero, so selection 2
    // opens tab 1. Selection must lie between 1 and categories.size or the lookup below throws.
    val state = remember { mutableIntStateOf(selection - 1) }
    ComposeIMate {
        Scaffold(topBar = { TopBarContent(activity) }) { padding ->
            Column(modifier = Modifier.padding(padding)) {
                ScrollableTabRow(selectedTabIndex = state.intValue) {
                    // TabsContent gets the state holder itself rather than its value, so a tab
                    // click can write the new index.
                    TabsContent(state, activity)
                }
                // Reading the state here makes this content recompose when the tab changes.
                // remember keeps the index across recompositions, but a recreated activity starts
                // again from selection.
                val mates = categories[state.intValue].list
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Item keys come from each theme's zipUrl, and Compose requires unique keys,
                    // so two themes in one category must not share a zipUrl.
                    items(
                        count = mates.size,
                        key = ItemKeyLambda({ (it as ThMate).zipUrl }, mates),
                        contentType = ItemTypeLambda(mates),
                        span = ItemSpanLambda({ StaggeredGridItemSpan.SingleLane }, mates)
                    ) { index ->
                        val mate = mates[index]
                        Column(
                            modifier = Modifier
                                .padding(8.dp)
                                .clickable(onClick = ThemeItemClick(activity, mate))
                        ) {
                            Card {
                                ThemeCardContent(mate, activity)
                            }
                            Text(text = mate.title, modifier = Modifier.padding(4.dp))
                        }
                    }
                }
            }
        }
    }
}
