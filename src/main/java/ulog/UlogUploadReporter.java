/*
 * Extends EfsUploadObserver so each upload callback first runs the parent behaviour, then sends
 * MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW on MessageBus. The Bundle holds a status text under wk_msg
 * and a flag under wk_status. Trigger and start send "0"; not-found, failure, cancel and success
 * send "1". Start, failure and success name the file from the map's wk_ulogFilename entry when
 * present, otherwise from the ulogFilename argument.
 */
package ulog;

import android.os.Bundle;

import com.efs.sdk.base.EfsReporter;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;
import java.util.Map;

import messaging.MessageBus;
import upload.EfsUploadObserver;

public class UlogUploadReporter extends EfsUploadObserver {
    /**
     * fixKeyPrefix passes straight to the parent; UlogManager constructs this class with false.
     */
    public UlogUploadReporter(EfsReporter reporter, boolean fixKeyPrefix) {
        super(reporter, fixKeyPrefix);
    }

    @Override
    public void onUploadTriggered(String ulogFilename, String subBizName, String mockSuccessReason) {
        super.onUploadTriggered(ulogFilename, subBizName, mockSuccessReason);
        // The trigger text names subBizName, not the file.
        String triggerPath = "触发上传，触发途径: " + subBizName;

        Bundle bundle = new Bundle();
        bundle.putString("wk_msg", triggerPath);
        bundle.putString("wk_status", "0");
        // Both int arguments are 0 for every message this class sends.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, 0,0,bundle);
    }

    @Override
    public void onUploadStart(String ulogFilename, String subBizName, Map<String, String> map) {
        super.onUploadStart(ulogFilename, subBizName, map);
        String msg = "开始上传日志: ";
        // The map is dereferenced without a null check, so callers must pass a non-null map; the
        // same holds for every callback here that reads a map.
        if (map.containsKey("wk_ulogFilename")){
            msg += map.get("wk_ulogFilename");
        }else{
            msg += ulogFilename;
        }

        Bundle bundle = new Bundle();
        bundle.putString("wk_msg", msg);
        bundle.putString("wk_status", "0");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, 0,0,bundle);
    }

    @Override
    public void onLogNotFound(String ulogFilename, String subBizName, Map<String, String> map) {
        super.onLogNotFound(ulogFilename, subBizName, map);
        // With no wk_msg reason supplied, the text ends with the label alone.
        String msg = "找不到日志, 原因:  ";
        if (map.containsKey("wk_msg")){
            msg += map.get("wk_msg");
        }else{
            msg += "";
        }

        Bundle bundle = new Bundle();
        bundle.putString("wk_msg", msg);
        bundle.putString("wk_status", "1");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, 0,0,bundle);
    }

    @Override
    public void onUploadFailed(File file, String ulogFilename, String subBizName, int httpStatusCode, Map<String, String> extraInfo) {
        super.onUploadFailed(file, ulogFilename, subBizName, httpStatusCode, extraInfo);
        // For example, status 500 with wk_ulogFilename "a.log" gives the label followed by "500 :
        // a.log".
        String msg = "上传失败，响应码是 "+httpStatusCode+" : ";
        if (extraInfo.containsKey("wk_ulogFilename")){
            msg += extraInfo.get("wk_ulogFilename");
        }else{
            msg += ulogFilename;
        }

        Bundle bundle = new Bundle();
        bundle.putString("wk_msg", msg);
        bundle.putString("wk_status", "1");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, 0,0,bundle);
    }

    @Override
    public void onUploadCanceled(String ulogFilename, String subBizName, String mockSuccessReason, String canceledReason) {
        super.onUploadCanceled(ulogFilename, subBizName, mockSuccessReason, canceledReason);
        // A null canceledReason is appended as the text "null" by string concatenation.
        String msg = "无需上传,原因 "+canceledReason;

        Bundle bundle = new Bundle();
        bundle.putString("wk_msg", msg);
        bundle.putString("wk_status", "1");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, 0,0,bundle);
    }

    @Override
    public void onUploadSuccess(File file, String ulogFilename, String subBizName, Map<String, String> map) {
        super.onUploadSuccess(file, ulogFilename, subBizName, map);
        String msg = "上传成功: ";
        if (map.containsKey("wk_ulogFilename")){
            msg += map.get("wk_ulogFilename");
        }else{
            msg += ulogFilename;
        }

        Bundle bundle = new Bundle();
        bundle.putString("wk_msg", msg);
        bundle.putString("wk_status", "1");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW, 0,0,bundle);
    }
}
