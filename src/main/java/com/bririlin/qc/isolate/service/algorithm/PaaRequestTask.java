/*
 * HTTP task typed to yield PaaResponse; it inherits all behaviour from QcBaseHttpTask.
 */
package com.bririlin.qc.isolate.service.algorithm;

import com.bririlin.qc.net.task.QcBaseHttpTask;

public final class PaaRequestTask extends QcBaseHttpTask<PaaResponse> {
}
