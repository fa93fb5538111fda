/*
 * Handles a click on a retry view by running the retry action only while NetworkUtil reports a
 * connection; clicks made offline do nothing and give no feedback.
 */
package com.norveza.platform.community.quark.circle.square

import android.view.View
import com.norveza.platform.framework.util.NetworkUtil

class RetryClickListener(private val retryAction: Runnable) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!NetworkUtil.isNetworkConnected()) {
            return
        }
        retryAction.run()
    }
}
