package cloud.fendalix;

import app.camera.contract.StatTracker;

import java.util.HashMap;

/**
 * Each metric goes out as a string: success becomes "1" or "0", while err and time are stringified
 * decimals.
 */
public class CloudPerfReporter {

    /**
     * 上报 cloud_perf 性能数据
     * @param url  请求地址
     * @param suc  是否成功
     * @param time 耗时
     * @param err  错误码
     */

    public static void report(String url, boolean suc, long time, int err) {

        HashMap<String, String> maps = new HashMap<>();

        maps.put("suc", suc ? "1" : "0");
        maps.put("err", String.valueOf(err));
        maps.put("time", String.valueOf(time));
        maps.put("url", url);

        StatTracker.logEventWithKey("clouddrive", "cloud_perf", maps);
    }
}
