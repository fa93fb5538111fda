/*
 * Decides which log levels pass by reading the configured level's first letter on each call.
 */
package log2;

import config.LogConfig;

import logging.LogManager;

public class LogAdapter implements LogManager.Logger {
    @Override
    public boolean isLoggable(int level) {
        int threshold;
        // Level letters map to V=0, D=1, I=2, W=3, E=4; any other letter disables logging.
        char levelLetter = LogConfig.getLogLevel(null).charAt(0);
        if (levelLetter == 'D') {
            threshold = 1;
        } else if (levelLetter == 'E') {
            threshold = 4;
        } else if (levelLetter == 'I') {
            threshold = 2;
        } else if (levelLetter != 'V') {
            // An unknown letter gives threshold 5, above the top level 4, so nothing passes.
            threshold = levelLetter != 'W' ? 5 : 3;
        } else {
            threshold = 0;
        }
        // Example: a level string starting with 'I' gives threshold 2, so level 3 passes and level
        // 1 does not.
        return level >= threshold;
    }

    @Override
    public void e(String tag, String message) {
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
    }
}
