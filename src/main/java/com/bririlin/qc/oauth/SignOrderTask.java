/*
 * A QcBaseHttpTask specialised to SignOrderStrResponse, adding no members of its own.
 */
package com.bririlin.qc.oauth;

import com.bririlin.qc.net.task.QcBaseHttpTask;

public final class SignOrderTask extends QcBaseHttpTask<SignOrderStrResponse> {
}
