package com.uc.application.novel.community

import android.view.View

/**
 * Runs the retry action on a tap on the whole error view.
 */
internal class RetryViewClickListener(private val retryAction: Runnable) : View.OnClickListener {

    override fun onClick(v: View?) {
        retryAction.run()
    }
}
