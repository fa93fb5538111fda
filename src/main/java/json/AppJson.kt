package json

import codec.JsonCodec
import kotlinx.serialization.json.Json

/** The app's shared [Json] settings (those of [JsonCodec]), for encoding and decoding models. */
fun appJson(): Json = JsonCodec.json()
