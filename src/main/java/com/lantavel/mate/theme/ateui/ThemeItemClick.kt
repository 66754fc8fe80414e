/*
 * A callable click handler that opens SetMateThemeActivity for one theme. It passes the theme's
 * title, thumbnail and zip URL as extras keyed "title", "thumb" and "url".
 */
package com.lantavel.mate.theme.ateui

import android.content.Context
import android.content.Intent
import com.lantavel.mate.theme.atedata.ThMate

internal class ThemeItemClick(
    private val ctx: Context,
    private val mate: ThMate
) : () -> Unit {
    override operator fun invoke() {
        ctx.startActivity(Intent(ctx, SetMateThemeActivity::class.java).apply {
            putExtra("title", mate.title)
            putExtra("thumb", mate.thumb)
            putExtra("url", mate.zipUrl)
        })
    }
}
