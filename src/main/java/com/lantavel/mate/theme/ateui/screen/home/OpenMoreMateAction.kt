/*
 * When invoked, starts MoreMateActivity from the stored Context with a single "selection" extra,
 * after writing a log line.
 */
package com.lantavel.mate.theme.ateui.screen.home

import android.content.Context
import android.content.Intent
import com.lantavel.mate.theme.ateui.MoreMateActivity
import com.safedk.android.utils.Logger

/**
 * Opens [MoreMateActivity] with the one-based category selection.
 */
internal class OpenMoreMateAction(private val ctx : Context, private val index : Int) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(ctx, MoreMateActivity::class.java).apply {
            // The zero-based index becomes one-based, so index 0 is sent as selection 1.
            putExtra("selection", index + 1)
        }
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        ctx.startActivity(intent)
    }
}
