package syneto;

import app.syneto.ErrorHandler;

/**
 * The share export handler's record of its current export, reported through
 * VisualResultStat.reportShareExportResult when the export starts or fails.
 */
public class ShareStatInfo extends ErrorHandler {
}
