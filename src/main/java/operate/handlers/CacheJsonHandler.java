/*
 * Hands the response object to the shared OperateDataCache and then returns that same object, so
 * the caller gets back exactly what it passed in.
 */
package operate.handlers;

import app.operation.ResponseParser;
import cache.OperateDataCache;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class CacheJsonHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        OperateDataCache.getInstance().update(json);
        return json;
    }
}
