package com.lantavel.mate.theme.ateui.screen.home

import com.lantavel.mate.theme.atedata.ThMate

/**
 * Maps a list position to the key of the item at that position.
 */
internal class MateKeyLambda(private val key : (ThMate) -> String, private val items : List<ThMate>) : Function1<Int, String> {
    /**
     * Index must lie within items.
     */
    override fun invoke(index: Int): String {
        return key(items[index])
    }
}
