/*
 * A QcBaseHttpTask specialised to DeleteSessionResponse, adding no members of its own.
 */
package com.bririlin.qc.net.task.session;

import com.bririlin.qc.net.task.QcBaseHttpTask;
import com.bririlin.qc.net.task.session.model.DeleteSessionResponse;

public final class DeleteSessionTask extends QcBaseHttpTask<DeleteSessionResponse> {
}
