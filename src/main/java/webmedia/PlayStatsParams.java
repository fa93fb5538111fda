/*
 * Copies selected playback setup fields into a new map under short statistics keys, leaving out
 * every field the input lacks.
 */
package webmedia;

import java.util.HashMap;
import java.util.Map;

/**
 * 构建播放统计参数的工具类。
 * <p>
 * 该类将播放初始化参数中与统计相关的特定字段提取并映射为统计字段。
 */
public class PlayStatsParams {

    /**
     * 从播放初始化参数中构建统计参数。
     *
     * @param params 播放初始化参数
     * @return 包含统计字段（pl_c_tp, pl_c_adjust, pl_c_sctl, pl_c_rctl, pl_c_rmut）的新 map
     */
    public static Map<String, String> buildPlayParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        // params must be non-null; an empty map yields an empty result.
        String type = params.get("rw.instance.set_play_call_type");
        if (type != null) {
            result.put("pl_c_tp", type);
        }
        String playBeginTimeMs = params.get("rw.instance.set_play_begin_time_ms");
        if (playBeginTimeMs != null) {
            // Only presence matters here. Any begin time, even an empty string, records "1", and
            // the time value itself is not copied.
            result.put("pl_c_adjust", String.valueOf(1));
        }
        String useShellCtrl = params.get("rw.instance.use_shell_ctrl");
        if (useShellCtrl != null) {
            // The remaining three fields are copied as they are; for example, use_shell_ctrl
            // "true" becomes pl_c_sctl "true".
            result.put("pl_c_sctl", useShellCtrl);
        }
        String hasControls = params.get("rw.instance.has_controls");
        if (hasControls != null) {
            result.put("pl_c_rctl", hasControls);
        }
        String setMuted = params.get("rw.instance.set_muted");
        if (setMuted != null) {
            result.put("pl_c_rmut", setMuted);
        }
        return result;
    }
}
