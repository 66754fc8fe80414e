package com.lantavel.mate.theme.atedata

/**
 * Must be assigned before the first read, or access throws UninitializedPropertyAccessException.
 */
lateinit var themeste: List<Caty>
