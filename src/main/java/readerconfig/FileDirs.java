package readerconfig;

/**
 * Where the reader keeps its files and who opened it (e.g. the online audio player's headless
 * reader: its offline book dir, book type and source). init replaces the whole configuration.
 */
public final class FileDirs {

    private static Config config = new Config();

    private FileDirs() {
    }

    public static void init(Config newConfig) {
        if (newConfig != null) {
            config = newConfig;
        }
    }

    public static class Config {
        private String offlineDir;
        private int type;
        private String source;
        private boolean logEnabled;

        public void setOfflineDir(String offlineDir) {
            this.offlineDir = offlineDir;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }
    }
}
