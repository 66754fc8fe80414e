/*
 * Shows a theme's title and thumbnail and lets the user download and apply it. The main button
 * builds an OkHttp request for url and enqueues it. The response body is streamed into an archive
 * in the app's files directory, which is then passed to ComMateUtil.decompress, all on OkHttp's
 * callback thread. The working flag, held in composition state, disables the button and swaps its
 * label for a spinner while the request runs, and is cleared on either outcome. Results go back to
 * the main thread through coroutines that call showResult or showFailure.
 */
package com.lantavel.mate.theme.ateui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lantavel.mate.theme.R
import com.lantavel.mate.theme.ateutils.ComMateUtil
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink

/**
 * Holds what the screen shows and uses: activity supplies the top bar, the success handler and
 * finish for Cancel, and url is the archive to fetch.
 */
class SetMateThemeContent(
    private val activity: SetMateThemeActivity,
    private val title: String,
    private val thumb: String,
    private val url: String
) {
    @Composable
    fun Content() {
        // Remembered so it survives recomposition; it becomes true on click and false again in
        // both callback paths, so a second download can't start while one is running.
        var working by remember { mutableStateOf(value = false) }
        // Read once during composition so the callbacks, which run outside composition, can still
        // reach filesDir and show messages.
        val context = LocalContext.current
        // The Scaffold's inner padding is applied after the horizontal padding, so the column's
        // content clears the top bar.
        Scaffold(
            topBar = {
                TopBarContent(activity)
            },
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFF1F1C3A),
                                    Color(0xFF4E1F7F)
                                )
                            )
                        )
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .padding(it),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.headlineLarge,
                        modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.height(height = 16.dp))
                    // The fixed aspect ratio keeps the thumbnail box the same shape whatever the
                    // screen width, and the padding is applied inside that box.
                    Card(modifier = Modifier.aspectRatio(1.3603604f).padding(16.dp)) {
                        SetMateThemeCardContent(context = context, thumb = thumb)
                    }
                    // enqueue returns at once, so onClick finishes before any bytes arrive, and
                    // each click uses a new OkHttpClient.
                    Button(
                        onClick = {
                            working = true
                            val request: Request = Request.Builder()
                                .url(url = url)
                                .build()
                            OkHttpClient().newCall(request = request)
                                .enqueue(responseCallback = object : Callback {
                                    // Reached for network errors from OkHttp and, through the
                                    // catch below, for a bad status, a failed write or a failed
                                    // extraction. It resets working and posts showFailure to the
                                    // main thread, because this callback runs on a background
                                    // thread.
                                    override fun onFailure(call: Call, e: IOException) {
                                        working = false
                                        CoroutineScope(Dispatchers.Main).launch {
                                            showFailure(context)
                                        }
                                    }

                                    override fun onResponse(call: Call, response: Response) {
                                        try {
                                            // use closes the response and its body even when an
                                            // exception is thrown inside the block.
                                            response.use {
                                                // An error status is a failed download, not an archive.
                                                if (!response.isSuccessful) {
                                                    throw IOException("HTTP ${response.code}")
                                                }
                                                // The directory is created only when it is missing.
                                                val resources: File = context.filesDir
                                                if (!resources.exists()) {
                                                    resources.mkdir()
                                                }
                                                // The fixed name means each download replaces the
                                                // archive left by the previous one.
                                                val target = File(resources.path + "/cache.7z")

                                                // The old archive is removed and a new empty file is
                                                // created, so the write always starts from zero
                                                // bytes.
                                                if (target.exists()) {
                                                    target.delete()
                                                }
                                                target.createNewFile()
                                                // Closing the sink through use flushes the buffered
                                                // bytes before the archive is read for extraction.
                                                val out: BufferedSink = target.sink().buffer()
                                                out.use {
                                                    // With no body the file stays empty and is still
                                                    // handed to decompress, whose exception then takes
                                                    // the failure path.
                                                    if (response.body != null) {
                                                        out.writeAll(response.body!!.source())
                                                    }
                                                }

                                                // The archive is extracted into the same directory
                                                // that holds it; mkdirs changes nothing when the
                                                // directory already exists.
                                                val theme: File = context.filesDir
                                                theme.mkdirs()
                                                ComMateUtil.decompress(target, theme.path)
                                            }
                                        } catch (e: Exception) {
                                            // A failed write or an archive that can't be extracted
                                            // is a failed download too.
                                            onFailure(call, e as? IOException ?: IOException(e))
                                            // Returning here skips the success path, so showResult
                                            // never runs after a failure.
                                            return
                                        }
                                        // Reached only when the download and the extraction both
                                        // finished without an exception.
                                        working = false
                                        CoroutineScope(Dispatchers.Main).launch {
                                            showResult(activity)
                                        }
                                    }
                                })
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                        enabled = !working,
                        content = {
                            if (working) {
                                // The spinner replaces the label for as long as working stays
                                // true.
                                CircularProgressIndicator(modifier = Modifier.size(size = 16.dp))
                            } else {
                                Text(text = stringResource(id = R.string.apply))
                            }
                        }
                    )
                    // Stays enabled while a download runs and only finishes the activity.
                    OutlinedButton(
                        onClick = { activity.finish() },
                        modifier = Modifier
                            .fillMaxWidth(),
                        content = {
                            Text(text = stringResource(id = android.R.string.cancel))
                        }
                    )
                }
            }
        )
    }

}
