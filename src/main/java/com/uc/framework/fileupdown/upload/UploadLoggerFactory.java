package com.uc.framework.fileupdown.upload;

/** Makes upload loggers; the same loggers as {@link UploadLog}. */
public final class UploadLoggerFactory {
    private UploadLoggerFactory() {
    }

    public static class Logger extends UploadLog.Trace {
        public Logger(String tag) {
            super(tag, null);
        }
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }
}
