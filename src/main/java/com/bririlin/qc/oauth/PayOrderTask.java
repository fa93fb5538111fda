/*
 * A QcBaseHttpTask specialised to PayOrderStrResponse, adding no members of its own.
 */
package com.bririlin.qc.oauth;

import com.bririlin.qc.net.task.QcBaseHttpTask;

public final class PayOrderTask extends QcBaseHttpTask<PayOrderStrResponse> {
}
