/*
 * When invoked with a LazyListScope, registers one item per element of the first category's list.
 * Each item is a clickable column holding a fixed-size card, where a gradient frames an
 * asynchronously loaded thumbnail, with the white title below it. The stored Context builds both
 * each item's ThemeItemClick handler and its image loader.
 */
package com.lantavel.mate.theme.ateui.screen.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.SubcomposeAsyncImage
import com.lantavel.mate.theme.atedata.categories
import com.lantavel.mate.theme.ateui.ThemeItemClick

/**
 * Content of the home screen's horizontal row: one card with thumbnail and title
 * for each theme of the first category.
 */
internal class HomeMateRowContent(private val ctx : Context) : Function1<LazyListScope, Unit> {
    /**
     * Only registers the item count and a composable per index with the scope; those composables
     * run later, as the lazy list composes each index it shows.
     */
    override fun invoke(scope: LazyListScope) {
        // Throws unless categories has a first element; only that first category feeds this row.
        val caty = categories[0]
        scope.items(caty.list.size, itemContent = @Composable { index ->
            val mate = caty.list[index]
            // Padding comes before clickable, so the 16dp horizontal margins sit outside the touch
            // area.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = ThemeItemClick(ctx, mate)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A height of 180dp with a ratio of 1.3603604 gives a width of about 244.9dp.
                // Clipping before the background keeps the gradient inside the rounded corners,
                // and the trailing 10dp padding leaves that gradient as a frame around the image.
                Card(
                    Modifier
                        .height(180.dp)
                        .aspectRatio(1.3603604f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(brush = Brush.verticalGradient(listOf(Color(0xFF1F1C3A), Color(0xFF4E1F7F))))
                        .padding(10.dp),
                ) {
                    // Fills the padded card, about 224.9 by 160dp, and FillBounds stretches the
                    // thumbnail to that box without keeping its own aspect ratio; a spinner shows
                    // while it loads.
                    SubcomposeAsyncImage(
                        model = mate.thumb,
                        contentDescription = null,
                        // Hardware bitmaps are disabled for this loader
                        imageLoader = ImageLoader(ctx).newBuilder().allowHardware(false).build(),
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(MaterialTheme.shapes.medium),
                        loading = { CircularProgressIndicator() },
                        contentScale = ContentScale.FillBounds
                    )
                }
                Text(
                    text = mate.title, color = Color.White, modifier = Modifier
                        .padding(4.dp)
                )
            }
        })
    }
}
