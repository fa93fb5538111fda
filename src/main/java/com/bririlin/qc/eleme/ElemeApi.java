/*
 * Marker interface that adds no members of its own to QcBaseService.
 */
package com.bririlin.qc.eleme;

import app.qa.QcBaseService;

public interface ElemeApi extends QcBaseService {

}
