/*
 * A QcBaseHttpTask specialised to AuthorizeUrlResponse, adding no members of its own.
 */
package com.bririlin.qc.oauth;

import com.bririlin.qc.net.task.QcBaseHttpTask;

public final class AuthorizeUrlTask extends QcBaseHttpTask<AuthorizeUrlResponse> {
}
