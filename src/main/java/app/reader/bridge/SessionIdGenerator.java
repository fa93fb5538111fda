/*
 * Computed once at class load, sessionId is the SDK session id, an underscore and 273, after which
 * counter holds 274.
 */
package app.reader.bridge;

import com.uc.application.novel.adapter.NovelSDKEngine;

public class SessionIdGenerator {
    private static int counter = 273;
    public static final String sessionId = NovelSDKEngine.getInstance().getSessionService().getSessionId() + "_" + counter++;
}
