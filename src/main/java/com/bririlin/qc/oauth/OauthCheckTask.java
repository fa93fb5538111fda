/*
 * A QcBaseHttpTask specialised to OauthCheckResponse, adding no members of its own.
 */
package com.bririlin.qc.oauth;

import com.bririlin.qc.net.task.QcBaseHttpTask;

public final class OauthCheckTask extends QcBaseHttpTask<OauthCheckResponse> {
}
