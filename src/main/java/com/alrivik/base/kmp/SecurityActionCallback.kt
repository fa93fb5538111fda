/*
 * Implements IFCActionCallback with both callbacks left empty, so action and pre-action
 * notifications are accepted and ignored. The SessionTaskUtils passed to the constructor is kept
 * as a private field.
 */
package com.alrivik.base.kmp

import com.alibaba.wireless.security.open.middletier.fc.FCAction
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback
import com.bririlin.qc.net.task.session.SessionTaskUtils
import java.util.HashMap

class SecurityActionCallback(
    private val back: SessionTaskUtils
) : IFCActionCallback {

    override fun onAction(sessionId: Long, mainAction: FCAction.FCMainAction, subAction: Long, actionInfo : HashMap<*,*>?) {
    }

    override fun onPreAction(sessionId: Long, hasUI: Boolean) {
    }
}
