/*
 * Shows a theme's thumbnail URL as an image clipped to the medium theme shape, with a padded
 * progress spinner while it loads. ThemeCardContent only passes the mate's thumb on to
 * SetMateThemeCardContent, which does the loading.
 */
package com.lantavel.mate.theme.ateui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.SubcomposeAsyncImage
import com.lantavel.mate.theme.atedata.ThMate

@Composable
fun ColumnScope.ThemeCardContent(mate: ThMate, context: Context) {
    SetMateThemeCardContent(context, mate.thumb)
}

@Composable
fun SetMateThemeCardContent(context: Context, thumb: String) {
    // A new Coil ImageLoader with hardware bitmaps disabled is built from the given context each
    // time this composable runs. FillBounds stretches the image to its bounds, so the aspect ratio
    // is not kept.
    SubcomposeAsyncImage(
        model = thumb,
        contentDescription = null,
        imageLoader = ImageLoader(context).newBuilder()
            .allowHardware(false)
            .build(),
        modifier = Modifier
            .clip(MaterialTheme.shapes.medium),
        contentScale = ContentScale.FillBounds,
        loading = {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(20.dp)
            )
        }
    )
}
