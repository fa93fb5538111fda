package mi

import kotlinx.serialization.json.Json

/** The app's shared [Json]; see [JsonCodec]. */
fun json(): Json = JsonCodec.json()
