/*
 * Builds the home tab as one lazy column. Each category gets a header row with its name and a More
 * button, followed by its themes. The first category's themes sit in a single horizontally
 * scrolling item, while every later category's themes are separate column items. Both kinds open a
 * theme through ThemeItemClick with the composition's context.
 */
package com.lantavel.mate.theme.ateui.screen.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lantavel.mate.theme.R
import com.lantavel.mate.theme.atedata.categories
import com.lantavel.mate.theme.ateui.ThemeCardContent
import com.lantavel.mate.theme.ateui.ThemeItemClick

/**
 * Every category with its "more" action: the first one as a horizontal row, the others as a list
 * of cards keyed by their archive url.
 */
@Composable
fun HomeMateScreen() {
    val ctx = LocalContext.current
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // All items in a LazyColumn share one key space, so category names must differ from each
        // other and from every theme zipUrl keyed below.
        categories.forEachIndexed { index, caty ->
            item(key = caty.className) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) takes the row's spare width, so the More button sits at the end.
                    Text(
                        text = caty.className,
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f)
                    )
                    // index is zero-based. In ThemeScreensTest the second category's More carries
                    // selection 2, which OnCreateContent turns back into tab 1.
                    TextButton(onClick = OpenMoreMateAction(ctx, index)) {
                        Text(text = stringResource(id = R.string.more))
                    }
                }
            }
            if (index == 0) {
                // The whole first-category row is a single unkeyed column item.
                item { LazyRow(content = HomeMateRowContent(ctx)) }
            } else {
                items(caty.list.size, key = MateKeyLambda({ it.zipUrl }, caty.list)) { itemIndex ->
                    val mate = caty.list[itemIndex]
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .clickable(onClick = ThemeItemClick(ctx, mate)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // fillMaxWidth makes each card span the column minus the 16 dp horizontal
                        // padding.
                        Card(modifier = Modifier.fillMaxWidth()) {
                            ThemeCardContent(mate, ctx)
                        }
                        Text(text = mate.title, color = Color.White, modifier = Modifier.padding(4.dp))
                    }
                }
            }
        }
    }
}
