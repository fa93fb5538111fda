/*
 * Packs a prompt request outcome into a string map and hands it to an optional callback. The
 * callback built by createCallback forwards that map into the shared static pendingParams, which
 * collects entries across calls.
 */
package lorvarel;

import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;

import codec.JsonCodec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import callback.BiCallback;

/**
 * Cameo 随机提示词结果回调辅助类。
 *
 * 将请求结果整理为参数 map，通过回调传出。
 */
public final class LorvaRelHelper {

    @NotNull
    public static final LorvaRelHelper INSTANCE = new LorvaRelHelper();

    /**
     * 待合并的参数。
     */
    @NotNull
    private static Map<String, String> pendingParams = new LinkedHashMap<>();

    /**
     * 合并回调传入的参数，srcParams 为 null 时按空 map 处理。
     */
    public static Unit mergePendingParams(boolean success, Map srcParams) {
        // Kotlin's plus returns a new map in which srcParams entries replace existing keys, so
        // pendingParams is reassigned rather than mutated; a null srcParams leaves its contents as
        // they were.
        pendingParams = MapsKt.plus(pendingParams, srcParams == null ? MapsKt.emptyMap() : srcParams);
        return Unit.INSTANCE;
    }

    /**
     * 把提示词请求结果通过回调传出。
     */
    public final void sendPromptResult(
            @Nullable BiCallback<? super Boolean, ? super Map<String, String>, Unit> jsCallback,
            @Nullable Boolean success,
            @Nullable CameoRandomPromptResponse response) {
        boolean flag = false;

        Map linkedHashMap = new LinkedHashMap();

        // A null success counts as false and gives "0"; only true yields "1".
        linkedHashMap.put("dim_0", (success != null ? success.booleanValue() : false) ? "1" : "0");

        if (response != null) {
            linkedHashMap.put("response", JsonCodec.getInstance().toJson(CameoRandomPromptResponse.Companion.serializer(), response));
            // The boolean passed to the callback comes from the response, not from success; with a
            // null response it stays false and no "response" entry is added.
            flag = response.isSuccess();
        }

        if (jsCallback != null) {
            ((BiCallback) jsCallback).invoke(flag, linkedHashMap);
        }
    }

    @Nullable
    public final BiCallback<Boolean, Map<String, String>, Unit> createCallback(@Nullable String jsCallbackId) {
        // A null or empty id yields no callback, and sendPromptResult then skips delivery
        // altogether.
        return (jsCallbackId == null || jsCallbackId.length() == 0) ? null : new ForwardingCallback();
    }
}
