/*
 * Wraps a CmsData-consuming function as a function object, forwarding every invocation unchanged
 * to the delegate.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import cms.CmsData

class CmsDataCallbackAdapter(
    delegate: (CmsData) -> Unit
) : (CmsData) -> Unit {

    val delegate: (CmsData) -> Unit = delegate

    override fun invoke(data: CmsData) {
        delegate.invoke(data)
    }
}
