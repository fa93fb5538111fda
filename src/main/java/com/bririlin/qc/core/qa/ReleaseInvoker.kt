/*
 * Function object that calls onRelease on the listener passed to it.
 */
package com.bririlin.qc.core.qa

import com.bririlin.qc.api.QcQAUIState

class ReleaseInvoker : (QcQAUIState.ReleaseListener) -> Unit {
    override fun invoke(listener: QcQAUIState.ReleaseListener) {
        listener.onRelease()
    }
}
