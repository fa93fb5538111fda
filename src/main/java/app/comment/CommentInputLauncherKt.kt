/*
 * Checks a comment request and, only when it is valid, opens a CommentInputDialog on the context
 * from AppContextHolder. It returns whether the dialog was shown.
 */
package app.comment

import appcontext.AppContextHolder
import app.service.api.AdService
import platformservice.PlatformServiceLocator

fun show(
    params: CommentRequest, reportEnabled: Boolean
): Boolean {
    if (!params.isValid()) {
        PlatformServiceLocator.get(AdService::class.java)
            .showToast("参数校验不合法")
        return false
    }
    CommentInputDialog(AppContextHolder.getContext(), params, reportEnabled).show()
    return true
}
