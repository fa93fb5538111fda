package com.bririlin.qc.amap;

import app.qa.QcBaseService;

/**
 * The map service as QcServiceLocator keeps it (QcGlobal keeps the same service as
 * {@link AmapListener}). Adds no members of its own; only the QcBaseService contract applies.
 */
public interface QcAmapService extends QcBaseService {
}
