package app.aistudio.router

import android.content.Context
import app.loading.LoadingDialog
import appcontext.AppContextHolder
import app.model.DialogProvider

class StudioNavigator : DialogProvider {
    override fun release(context: Context) {
        LoadingDialog.obtain(context).dismissOnMainThread()
    }

    override fun open(context: Context, str: String?) {
        if (LoadingDialog.obtain(context).isShowing()) return
        val loadingDialog = LoadingDialog.obtain(context)
        // the dialog is always shown on the current top activity
        val topContext = AppContextHolder.getTopActivityContext()
        loadingDialog.show(
            topContext, if (str.isNullOrEmpty()) "" else str
        )
    }
}
