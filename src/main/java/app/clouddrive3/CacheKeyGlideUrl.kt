package app.clouddrive3

import android.text.TextUtils
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

class CacheKeyGlideUrl(
    private val url: String,
    headers: Headers,
    private val key: String
) : GlideUrl(url, headers) {
    override fun getCacheKey(): String {
        return if (TextUtils.isEmpty(key)) super.getCacheKey() else key
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is CacheKeyGlideUrl) {
            return false
        }
        if (TextUtils.isEmpty(key)) {
            return false
        }
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return url
    }
}
