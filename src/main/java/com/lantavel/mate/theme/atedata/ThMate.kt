/*
 * Holds one theme's preview and thumbnail values, its title and its zip URL.
 */
package com.lantavel.mate.theme.atedata

data class ThMate(val preview: String, val thumb: String, val title: String, val zipUrl: String)
