/*
 * Declares the statistics events of the download settings page. Each is built by ofWithArg from
 * the same page name, its own event name, a concat3 value and the argument "setting". Every
 * concat3 starts with the same two parts, so events differ in their event name and in the last
 * part. Class initialization creates all the events in the order they are declared.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for DownloadSetting.
 */
public class DownloadSettingStat {
    public static final StatEvent upload = ofWithArg("Page_download_seting", "upload_click",
            concat3("9102168", "set_download", "upload"), "setting");
    /**
     * modifyClick and modifyResult have the same concat3 parts, so only the event name
     * ("modify_click" or "modify_result") tells a click apart from its result.
     */
    public static final StatEvent modifyClick = ofWithArg("Page_download_seting", "modify_click",
            concat3("9102168", "set_download", "modify"), "setting");
    public static final StatEvent modifyResult = ofWithArg("Page_download_seting", "modify_result",
            concat3("9102168", "set_download", "modify"), "setting");
    public static final StatEvent cloudDownload = ofWithArg("Page_download_seting", "clouddownload_click",
            concat3("9102168", "set_download", "clouddownload"), "setting");
    /**
     * Paired with downloadThreadResult, which has the same concat3 parts; the event names
     * "download_thread_num_click" and "download_thread_result" are the only difference.
     */
    public static final StatEvent downloadThreadNum = ofWithArg("Page_download_seting", "download_thread_num_click",
            concat3("9102168", "set_download", "download_thread"), "setting");
    public static final StatEvent webDownload = ofWithArg("Page_download_seting", "webdownload_click",
            concat3("9102168", "set_download", "webdownload"), "setting");
    public static final StatEvent downloadThreadResult = ofWithArg("Page_download_seting", "download_thread_result",
            concat3("9102168", "set_download", "download_thread"), "setting");
    public static final StatEvent wifi = ofWithArg("Page_download_seting", "wifi_click",
            concat3("9102168", "set_download", "wifi"), "setting");
    public static final StatEvent finishTips = ofWithArg("Page_download_seting", "finish_tips_click",
            concat3("9102168", "set_download", "finish_tips"), "setting");
    public static final StatEvent transMp4 = ofWithArg("Page_download_seting", "trans_mp4_click",
            concat3("9102168", "set_download", "trans_mp4"), "setting");
}
