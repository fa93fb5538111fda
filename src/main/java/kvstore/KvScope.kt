package kvstore

/** Which key-value file a value lives in; DEFAULT is the app's default one (storage.KvStore). */
enum class KvScope {
    DEFAULT
}
