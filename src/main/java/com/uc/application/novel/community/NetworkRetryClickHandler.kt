/*
 * Click handler that runs the given action only when the network is connected; otherwise the click
 * does nothing.
 */
package com.uc.application.novel.community

import android.view.View
import app.function.Function1
import com.norveza.platform.framework.util.NetworkUtil

class NetworkRetryClickHandler constructor(private val action: Runnable) :
    Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (NetworkUtil.isConnected()) {
            action.run()
        }
    }
}
