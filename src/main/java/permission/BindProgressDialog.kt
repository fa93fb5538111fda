package permission

import android.content.Intent
import app.saf.SafLauncher

/**
 * Hands an activity result of the system document pickers (folder or file access) back to the
 * request that started it, through [SafLauncher].
 */
object BindProgressDialog {

    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        SafLauncher.dispatchResult(requestCode, resultCode, data)
    }
}
