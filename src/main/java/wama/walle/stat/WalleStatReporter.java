/*
 * Sends statistics for the module's download, load, pre-download, readiness, init and preload
 * stages. Each method starts from the base parameters, adds its own fields and sends the map
 * through StatAgent or PageTracker. Booleans are sent as "1" or "0" and numbers as decimal
 * strings. Seven methods share event id 19999 and the name walle_tech_stat, and tell their stages
 * apart by report_ev. The static init counter links reportInit to the later finish and fail
 * reports.
 */
package wama.walle.stat;

import com.uc.wamafeature.WamaFeatureConfig;
import com.uc.wamafeature.WamaModuleChecker;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.wama.WamaModuleStatHelper;

import java.util.HashMap;
import java.util.Map;

public class WalleStatReporter {

    /**
     * 一次进程中的初始化次数
     */
    private static int initStatCount;

    /**
     * 包 下载完成后
     *
     * @param isSuc    下载成功？
     * @param url      下载链接
     * @param failCode 失败错误码
     * @param failMsg  失败错误消息
     * @param costMs   下载耗时
     */
    public static void reportDownloadFinish(boolean isSuc, String url, int failCode, String failMsg, long costMs) {
        // Unlike the tech-stat methods, this writes straight into the map getBaseParams returns
        // rather than into a new HashMap.
        Map<String, String> map = WamaModuleStatHelper.getBaseParams();
        map.put("dl_url", url);
        map.put("cost_tm", String.valueOf(costMs));
        map.put("is_suc", isSuc ? "1" : "0");
        map.put("err_code", String.valueOf(failCode));
        map.put("err_msg", failMsg);
        // The access point type is read at report time, when the download has already ended.
        map.put("cur_net", String.valueOf(DeviceInfo3.instance.getCurrAccessPointType()));
        // Sent under id 19999 as walle_dl_fin through StatAgent, not through the walle_tech_stat
        // track used below.
        StatAgent.onEvent(null, 19999, "walle_dl_fin", "", null, null, map);
    }

    /**
     * 包 加载结果
     *
     * @param isSuccess      加载结果
     * @param isDownloadFinish 是否下载完成状态
     * @param downloadCostMs   下载耗时
     * @param loadCostMs       加载耗时
     * @param errDesc          错误描述
     * @param retryTime        重试次数
     * @param callbackFinish   是否有回调结束加载流程
     */
    public static void reportLoadResult(boolean isSuccess, boolean isDownloadFinish, long downloadCostMs,
                                        long loadCostMs, String errDesc, int retryTime, boolean callbackFinish) {
        // As above, the base map is written to directly rather than copied.
        Map<String, String> map = WamaModuleStatHelper.getBaseParams();
        map.put("load_rlt", isSuccess ? "1" : "0");
        map.put("dl_status", isDownloadFinish ? "1" : "0");
        map.put("has_callback", callbackFinish ? "1" : "0");
        // cost_tm carries the download time, while check_tm carries the load time.
        map.put("cost_tm", String.valueOf(downloadCostMs));
        map.put("check_tm", String.valueOf(loadCostMs));
        map.put("error_msg", errDesc);
        map.put("retry_count", String.valueOf(retryTime));
        // Sent as a custom event named load_walle_plug_so, with no event id.
        StatAgent.onCustomEvent("load_walle_plug_so", map);
    }

    /**
     * 预下载完成
     *
     * @param module         模块名
     * @param costTM         耗时 ms
     * @param preDlPath      预下载完成后的目录
     * @param preDlTaskState 预下载状态
     */
    public static void reportPreDownloadFinish(String module, long costTM, String preDlPath, String preDlTaskState) {
        Map<String, String> data = new HashMap<>();
        // Copying the base params into a new map lets the module and event fields be added without
        // writing to the map getBaseParams returned.
        data.putAll(WamaModuleStatHelper.getBaseParams());
        WamaModuleStatHelper.addModuleParams(data, module);
        // report_ev marks the stage, since every method from here on sends the same
        // walle_tech_stat event.
        data.put("report_ev", "ev_pre_dl_finish");
        data.put("walle_module_nm", module);
        data.put("walle_cost_tm", String.valueOf(costTM));
        data.put("pre_dl_path", preDlPath);
        // The pre-download task state is sent under the key pre_dl_exp.
        data.put("pre_dl_exp", preDlTaskState);
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }

    /**
     * 预下载开始
     *
     * @param module 模块名
     */
    public static void reportPreDownloadStart(String module) {
        Map<String, String> data = new HashMap<>();
        data.putAll(WamaModuleStatHelper.getBaseParams());
        WamaModuleStatHelper.addModuleParams(data, module);
        data.put("report_ev", "ev_pre_dl_start");
        data.put("walle_module_nm", module);
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }

    public static void reportReadyPredict(String module, boolean isSuccess, boolean isWaitInit) {
        Map<String, String> map = new HashMap<>();
        map.putAll(WamaModuleStatHelper.getBaseParams());
        WamaModuleStatHelper.addModuleParams(map, module);
        map.put("report_ev", "ev_ready_predict");
        map.put("walle_module_nm", module);
        int status = WamaFeatureConfig.status;
        // Resource readiness is checked when the report is sent, not when the prediction ran.
        map.put("module_res_ready", WamaModuleChecker.isReady(module) ? "1" : "0");
        map.put("is_suc", isSuccess ? "1" : "0");
        map.put("wait_init", isWaitInit ? "1" : "0");
        PageTracker.track(null, 19999, "walle_tech_stat", null, map);
    }

    /**
     * 成功初始化
     *
     * @param cpsTime 总耗时
     */
    public static void reportInitFinish(long cpsTime) {
        Map<String, String> data = new HashMap<>();
        data.putAll(WamaModuleStatHelper.getBaseParams());
        data.put("report_ev", "ev_init_walle_fin");
        // The count is read without incrementing it, so it matches the latest reportInit; for
        // example, after two inits it sends 2.
        data.put("init_stat_count", String.valueOf(initStatCount));
        data.put("walle_cost_tm", String.valueOf(cpsTime));
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }

    /**
     * 初始化失败
     *
     * @param cps 失败前耗时
     */
    public static void reportInitFail(long cps) {
        Map<String, String> data = new HashMap<>();
        data.putAll(WamaModuleStatHelper.getBaseParams());
        data.put("report_ev", "ev_init_walle_fail");
        // The same unincremented count as the finish report, tying this failure to the latest init
        // attempt.
        data.put("init_stat_count", String.valueOf(initStatCount));
        data.put("walle_cost_tm", String.valueOf(cps));
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }


    /**
     * 开始初始化
     */
    public static void reportInit() {
        Map<String, String> data = new HashMap<>();
        data.putAll(WamaModuleStatHelper.getBaseParams());
        data.put("report_ev", "ev_init_walle");
        // Pre-increment, so the first init in a process reports 1, not 0.
        data.put("init_stat_count", String.valueOf(++initStatCount));
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }

    /**
     * @param module        模块名
     * @param status        模块状态
     * @param costMs        总耗时
     * @param isSuccess     是否成功
     * @param failMsg       失败时的错误信息
     * @param preloadWarpMs 预加载前置准备耗时
     */
    public static void reportPreloadTaskFinish(String module, String status, long costMs, boolean isSuccess,
                                               String failMsg, long preloadWarpMs) {
        Map<String, String> data = new HashMap<>();
        data.putAll(WamaModuleStatHelper.getBaseParams());
        WamaModuleStatHelper.addModuleParams(data, module);
        data.put("report_ev", "ev_preload_task_fin");
        data.put("walle_module_nm", module);
        data.put("walle_module_status", status);
        data.put("walle_cost_tm", String.valueOf(costMs));
        // Preparation time is sent as wrapper_time next to the total in walle_cost_tm.
        data.put("wrapper_time", String.valueOf(preloadWarpMs));
        data.put("is_suc", isSuccess ? "1" : "0");
        data.put("preload_err_msg", failMsg);
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }

    /**
     * 统计预加载开始
     *
     * @param module       模块名
     * @param moduleStatus 模块包状态
     */
    public static void reportPreloadTask(String module, String moduleStatus) {
        Map<String, String> data = new HashMap<>();
        data.putAll(WamaModuleStatHelper.getBaseParams());
        WamaModuleStatHelper.addModuleParams(data, module);
        data.put("report_ev", "ev_preload_walle_task");
        data.put("walle_module_nm", module);
        // Module status at preload start, under the same key the finish report uses.
        data.put("walle_module_status", moduleStatus);
        PageTracker.track(null, 19999, "walle_tech_stat", null, data);
    }
}
