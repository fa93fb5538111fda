/*
 * Adapts BiCallback by casting both arguments to Boolean and Map and forwarding them to
 * LorvaRelHelper.mergePendingParams.
 */
package lorvarel;

import java.util.Map;

import callback.BiCallback;

/**
 * 把回调结果转交给 LorvaRelHelper.mergePendingParams。
 */
public final class ForwardingCallback implements BiCallback {

    @Override
    public final Object invoke(Object bool, Object map) {
        return LorvaRelHelper.mergePendingParams((Boolean) bool, (Map) map);
    }
}
