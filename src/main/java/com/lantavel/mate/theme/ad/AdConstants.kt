/*
 * Ad unit IDs and placement keys shared by ad loaders, showers and caches.
 */
package com.lantavel.mate.theme.ad

object AdConstants {
    const val ID1="YOUR_MAX_AD_UNIT_ID_1"
    const val ID2="YOUR_MAX_AD_UNIT_ID_2"
    const val ID3="YOUR_MAX_AD_UNIT_ID_3"
    const val OPEN_MAIN="ad1"
    const val INST_MAIN="ad2"
    const val INST_OTHER="ad3"
}
