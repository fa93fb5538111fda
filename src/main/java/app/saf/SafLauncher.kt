/*
 * Launches the system document picker for one or many files, or for a directory tree, from an
 * Activity, and routes the picked URIs back to the caller's callback. Each launch stores its
 * callback in a SparseArray keyed by a fixed request code (4131 for files, 4132 for trees).
 * dispatchResult must receive the Activity's onActivityResult arguments; SafUtils.onActivityResult
 * forwards unmatched codes to it. It removes the callback, gathers URIs, tries to take persistable
 * permission on them, and delivers the list. A non-Activity context or a failed launch reports
 * null at once.
 */
package app.saf

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.util.Log
import android.util.SparseArray
import appcontext.AppContextHolder

object SafLauncher {

    /**
     * Holds one callback per request code, from launch until a result arrives or the launch fails;
     * a second launch with the same code replaces the first callback.
     */
    private val pendingCallbacks = SparseArray<SafUtils.PickCallback>()

    @JvmStatic
    fun openDocument(
        context: Context, mimeTypes: Array<String>, multiple: Boolean,
        callback: SafUtils.PickCallback
    ) {
        // startActivityForResult exists only on Activity, so other contexts report null, meaning
        // no selection.
        if (context !is Activity) {
            callback.onUrisSelected(null)
            return
        }
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .setType("*/*")
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        pendingCallbacks.put(4131, callback)
        runCatching {
            context.startActivityForResult(intent, 4131)
        }.onFailure { e ->
            Log.e("SafUtils", "openDocumentFile: ", e)
            // Dropping the entry keeps a later stray result from calling the callback a second
            // time.
            pendingCallbacks.remove(4131)
            callback.onUrisSelected(null)
        }
    }

    @JvmStatic
    fun openDocumentTree(
        context: Context, initialUri: Uri?,
        callback: SafUtils.PickCallback
    ) {
        if (context !is Activity) {
            callback.onUrisSelected(null)
            return
        }
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // EXTRA_INITIAL_URI is only honoured from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        }
        pendingCallbacks.put(4132, callback)
        runCatching {
            context.startActivityForResult(intent, 4132)
        }.onFailure { e ->
            Log.e("SafUtils", "openDocumentTree: ", e)
            pendingCallbacks.remove(4132)
            callback.onUrisSelected(null)
        }
    }

    @JvmStatic
    @SuppressLint("WrongConstant")
    fun dispatchResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Unknown codes return silently; the entry is removed before notifying, so each callback
        // fires at most once.
        val callback = pendingCallbacks[requestCode] ?: return
        pendingCallbacks.remove(requestCode)
        // A cancel or missing data gives null, unlike an accepted result with no URIs, which gives
        // an empty list.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            callback.onUrisSelected(null)
            return
        }
        // A set removes duplicates: data = A with clipData = [A, B] yields [A, B].
        val uris = mutableSetOf<Uri>()
        intent.data?.let { uris.add(it) }
        intent.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) {
                clip.getItemAt(i).uri?.let { uris.add(it) }
            }
        }
        if (uris.isNotEmpty()) {
            val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            uris.forEach { uri ->
                try {
                    // A URI granted without persistable read and write throws here; it is logged
                    // and still delivered.
                    AppContextHolder.getApplicationContext().contentResolver.takePersistableUriPermission(uri, flags)
                } catch (e: Exception) {
                    Log.e("SafUtils", "takePersistableUriPermission: ", e)
                }
            }
        }
        callback.onUrisSelected(uris.toList())
    }
}
