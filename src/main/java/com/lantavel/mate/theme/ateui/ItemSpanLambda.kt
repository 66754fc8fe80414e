package com.lantavel.mate.theme.ateui

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

// Looks up the staggered grid span of the item at the given index.
internal class ItemSpanLambda(
    private val span: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        // The span function must return a StaggeredGridItemSpan; any other value makes the cast
        // throw.
        return span(items[index]) as StaggeredGridItemSpan
    }
}
