package app.json

import codec.JsonCodec
import kotlinx.serialization.json.Json

/** The app's shared [Json] (see [JsonCodec]): unknown keys skipped, lenient, defaults written. */
val defaultJson: Json
    get() = JsonCodec.defaultJson()

/** The same shared [Json], for callers that call it. */
fun defaultJson(): Json = JsonCodec.defaultJson()
