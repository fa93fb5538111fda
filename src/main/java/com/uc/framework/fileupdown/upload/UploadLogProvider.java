package com.uc.framework.fileupdown.upload;

/** Hands out upload loggers; the same loggers as {@link UploadLog}. */
public final class UploadLogProvider {
    private UploadLogProvider() {
    }

    public static class Logger extends UploadLog.Trace {
        public Logger(String tag) {
            super(tag, null);
        }
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
