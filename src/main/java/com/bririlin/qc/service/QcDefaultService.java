/*
 * Empty QcBaseService implementation that adds no state or behavior.
 */
package com.bririlin.qc.service;

import app.qa.QcBaseService;

public final class QcDefaultService implements QcBaseService {
}
