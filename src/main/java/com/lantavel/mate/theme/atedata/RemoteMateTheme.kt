package com.lantavel.mate.theme.atedata

/**
 * This must be assigned before it is first read, or the access throws
 * UninitializedPropertyAccessException.
 */
lateinit var categories: List<Caty>
