/*
 * Draws one material tab per category, labelled with its class name in upper case. The tab whose
 * index equals the shared int state is marked selected. A click first offers an interstitial ad
 * for the "ad1" placement when MaxAdUtil allows it. It then writes the tab's index into the state,
 * so the selection changes whether or not an ad is shown.
 */
package com.lantavel.mate.theme.ateui

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.lantavel.mate.theme.ad.MaxAdUtil
import com.lantavel.mate.theme.ad.base.AdShowListener
import com.lantavel.mate.theme.atedata.categories

@Composable
fun TabsContent(
    state: MutableIntState,
    activity: MoreMateActivity
) {
    // Adds one tab per entry of categories; the tab's index is the value written to state.
    categories.forEachIndexed { stateIndex, caty ->
        Tab(
            selected = state.intValue == stateIndex,
            onClick = {
                if (MaxAdUtil.canShowByInst("ad1")) {
                    // Only onAdShown reacts, by flagging the activity passed in. The clicked,
                    // closed, rewarded and failed callbacks do nothing.
                    MaxAdUtil.getInstAdShower("ad1").showAd(object : AdShowListener {
                        override fun onAdShown() {
                            activity.isShown = true
                        }

                        override fun onAdClicked() {

                        }

                        override fun onAdClosed() {

                        }

                        override fun onAdRewarded() {

                        }

                        override fun onAdShowFailed() {

                        }
                    })
                }

                state.intValue = stateIndex
            },
            text = {
                Text(
                    text = caty.className.uppercase(),
                    color = Color(0xFF6C79DF),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        )
    }
}
