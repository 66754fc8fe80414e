package com.lantavel.mate.theme.ateui

// Looks up the key of the grid item at the given index.
internal class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
