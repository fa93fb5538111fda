/*
 * Debounced follow handler for a user result row. It first updates the row's exposure with the
 * flipped follow state, then checks the network, and only after a successful login asks the row to
 * trigger the follow.
 */
package com.talvovex.search.result.card

import android.view.View
import android.widget.Toast
import app.ui.view.DebouncedClickListener
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil

class FollowClickListener internal constructor(
    private val itemView: ASSearchUserItemView
) : DebouncedClickListener() {

    override fun onDebouncedClick(view: View) {
        val info = itemView.userInfo

        // A missing userInfo counts as not followed.
        val isFollowed = info?.follow == true

        // Runs before the network check, so it happens even when the offline toast stops the
        // follow.
        itemView.updateExposure(!isFollowed)

        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("网络异常，请检查后重试", Toast.LENGTH_SHORT)
            return
        }

        QuarkAiAuthorizeHelper.ensureLoggedIn { isSuccess ->
            handleFollowResult(itemView, isSuccess)
        }
    }

    companion object {

        private fun handleFollowResult(view: ASSearchUserItemView, isSuccess: Boolean?) {
            // A null or false login result leaves the follow untouched.
            if (isSuccess != true) return

            view.triggerFollow()
        }

    }

}
