package com.alrivik.feature.clouddrive.newshare

import android.app.ProgressDialog
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import fv2.KeyValueStore
import appcontext.AppContextHolder
import java.lang.ref.WeakReference

/**
 * Settings and waiting state of an album share: the expiry last chosen (kept apart for private
 * and public shares) and the progress shown while the share link is made.
 */
object AlbumShareConfig {
    private const val KEY_EXPIRY_PRIVATE = "album_share_expiry_private"
    private const val KEY_EXPIRY_PUBLIC = "album_share_expiry_public"

    private var progressRef: WeakReference<ProgressDialog>? = null

    /** Keeps the chosen expiry for the next share of the kind. */
    @JvmStatic
    fun saveShareExpiry(type: ShareExpiredType, private: Boolean) {
        KeyValueStore.putString(if (private) KEY_EXPIRY_PRIVATE else KEY_EXPIRY_PUBLIC, type.type)
    }

    /** The expiry chosen last for the kind, or the default when none was chosen. */
    @JvmStatic
    fun getShareExpiry(private: Boolean, default: ShareExpiredType = ShareExpiredType.SEVEN_DAYS): ShareExpiredType {
        val saved = KeyValueStore.getString(if (private) KEY_EXPIRY_PRIVATE else KEY_EXPIRY_PUBLIC, "")
        return ShareExpiredType.fromType(saved) ?: default
    }

    /**
     * The share panel has closed and the link is being made: a progress shows until
     * [dismissProgressDialog].
     */
    @JvmStatic
    fun dismissLater() {
        val activity = AppContextHolder.getTopActivity() ?: return
        if (activity.isFinishing) return
        dismissProgressDialog()
        val dialog = ProgressDialog(activity)
        dialog.setMessage("正在生成分享链接…")
        dialog.setCancelable(true)
        dialog.show()
        progressRef = WeakReference(dialog)
    }

    @JvmStatic
    fun dismissProgressDialog() {
        val dialog = progressRef?.get()
        progressRef = null
        if (dialog != null && dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (ignored: IllegalArgumentException) {
                // The window it was shown in is gone already.
            }
        }
    }
}
