/*
 * Pairs a category name with the theme entries listed under it.
 */
package com.lantavel.mate.theme.atedata

data class Caty(val className:String,val list:List<ThMate>)
