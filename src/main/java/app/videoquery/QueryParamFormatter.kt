/*
 * Maps a key to "key=encodedValue" using the params map; an absent key passes null to the encoder.
 */
package app.videoquery

import com.alrivik.feature.video.stat.VideoStatHelper
import functional.Callback2

internal class QueryParamFormatter(private val params: Map<String, String>) : Callback2<String, String> {
    override fun invoke(key: String): String {
        return "$key=${VideoStatHelper.encode(params[key])}"
    }
}
