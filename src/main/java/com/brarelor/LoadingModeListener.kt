/*
 * Forwards a security result to the controller's header view, passing the safe flag straight to
 * setLoadingMode; if InstrumentAPI supports index "1", the call goes to surgeonFlag instead.
 */
package com.brarelor

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * Listener that forwards loading mode changes to the header view of [BrareLorMainViewControllerV2].
 */
internal class LoadingModeListener(
    private val controller: BrareLorMainViewControllerV2
) : BrareLorMainViewController.OnSecurityResultListener {

    override fun onResult(safe: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, safe))
            return
        }
        val headerView = controller.headerView
        headerView.setLoadingMode(safe)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
