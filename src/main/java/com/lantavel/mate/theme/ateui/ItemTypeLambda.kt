package com.lantavel.mate.theme.ateui

// Content type of the grid item at the given index; always null.
internal class ItemTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // The item is read only for its bounds check, so an out-of-range index still throws.
        items[index]
        return null
    }
}
