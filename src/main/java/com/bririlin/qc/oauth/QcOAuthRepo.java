/*
 * Marker interface extending QcBaseService that adds no methods of its own.
 */
package com.bririlin.qc.oauth;

import app.qa.QcBaseService;

public interface QcOAuthRepo extends QcBaseService {
}
