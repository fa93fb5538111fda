package com.alrivik.feature.study.edit.export;

import scansession.ScanSession;

/**
 * The statistics of one export: the scan session that records its steps (upload, conversion,
 * result). Every strategy of the export reports into the same session.
 */
public class ExportStats {

    public ScanSession session = ScanSession.create();
}
