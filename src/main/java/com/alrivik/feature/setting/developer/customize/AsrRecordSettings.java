/*
 * Builds the developer-settings group for ASR recording. Its buttons start, stop, pause and resume
 * a recording task on the ASRRecordClient singleton, switch its language and register a call-state
 * listener, and one row edits a stored H5 URL. Starting goes through checkPermissionAndStart,
 * which either records at once or asks for RECORD_AUDIO and lets RecordPermissionCallback call
 * startRecordAfterPermission once the permission is granted. Each started recording writes to a
 * timestamp-named .mp3 in the app directory and shows the floating ball through the message bus.
 * The stop button ends the task and sends the matching hide message.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import appcontext.AppContextHolder;

import com.alrivik.config.AuthorizePathConfig;
import com.alrivik.feature.asr.ASRRecordClient;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionRequester;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import devcallback.ActionCallback;
import devcallback.StringValueAccessor;
import flutter.devsettings.DevPrefs;
import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;
import messagebus.MessageBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AsrRecordSettings {

    /**
     * Shared by every start. In SimpleDateFormat a year field of other than two letters prints the
     * full year, and all other fields are zero-padded, so file names sort in time order down to
     * the second.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd_HH-mm-ss");

    /**
     * Created on the first press that already has READ_PHONE_STATE and kept for the rest of the
     * process, so later presses pass this same instance to TelephonyManager.listen.
     */
    private static CallStateListener sCallStateListener;

    public static DevSettingGroup createAsrItems() {
        DevSettingGroup group = new DevSettingGroup("听记", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        group.addItem(new ActionItem("开始", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                checkPermissionAndStart();
            }
        }));

        group.addItem(new ActionItem("结束", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                // Stops the task first, then hides the floating ball that startRecordToFile
                // showed. The hide message is sent even when no task is running.
                ASRRecordClient.getInstance().stopRecordTask();
                MessageBus.getInstance().sendMessage(MessageDef.MSG_ASR_RECORED_HIDE_FLOAT_BALL);
            }
        }));

        group.addItem(new ActionItem("暂停录音", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                ASRRecordClient.getInstance().pauseRecordTask("manual");
            }
        }));

        group.addItem(new ActionItem("恢复录音", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                ASRRecordClient.getInstance().resumeRecordTask("");
            }
        }));

        group.addItem(new ActionItem("切换语言", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                // Always sets the same fixed language value, so pressing the button again does not
                // switch back.
                ASRRecordClient.getInstance().setLang("cn_cantonese");
            }
        }));

        group.addItem(new ActionItem("通话监听", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                int requestCode = PermissionsUtil.sRequestCode;
                // Without READ_PHONE_STATE the listener is registered from the permission callback
                // instead. Every press here reuses the same listener.
                if (!PermissionChecker.hasPermission(AppContextHolder.getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
                    PermissionRequester.getInstance().requestPermissions(AppContextHolder.getCurrentContext(),
                            new String[]{"android.permission.READ_PHONE_STATE"},
                            new PhoneStatePermissionCallback(), "ASR_RECORD");
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
                    if (sCallStateListener == null) {
                        sCallStateListener = new CallStateListener();
                    }
                    telephonyManager.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }));

        group.addItem(new DebugValueItem("H5 Url", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new StringValueAccessor() {

                    @Override
                    public Object getValue() {
                        // Reads as an empty string when the key was never set. setValue casts its
                        // argument, so a value that is not a String throws ClassCastException.
                        return DevPrefs.getDevPref("ars_note_h5_url", "");
                    }

                    @Override
                    public void setValue(Object obj) {
                        DevPrefs.putDevPref("ars_note_h5_url", (String) obj);
                    }
                },
                false
        ));
        return group;
    }

    /**
     * When RECORD_AUDIO is already held, recording starts within this call. Otherwise nothing
     * records until RecordPermissionCallback.onGranted runs, and a denial starts nothing.
     */
    static void checkPermissionAndStart() {
        int requestCode = PermissionsUtil.sRequestCode;
        if (!PermissionChecker.hasPermission(AppContextHolder.getApplicationContext(), "android.permission.RECORD_AUDIO")) {
            PermissionRequester.getInstance().requestPermissions(AppContextHolder.getCurrentContext(), new String[]{
                    "android.permission.RECORD_AUDIO"}, new RecordPermissionCallback(), "ASR_RECORD");
        } else {
            startRecordToFile();
        }
    }

    /**
     * Entry point that RecordPermissionCallback uses after the grant, since startRecordToFile is
     * private.
     */
    static void startRecordAfterPermission() {
        startRecordToFile();
    }

    private static void startRecordToFile() {
        // The same timestamp names the file and is passed as the task's first argument, so two
        // starts within one second produce the same path.
        String date = dateFormat.format(new Date());
        String fileName = date + ".mp3";
        String path = AuthorizePathConfig.getAppDirFile().getAbsolutePath() + "/" + fileName;
        // The toast shows the full path before the task is started.
        ToastManager.getInstance().showToast("录音文件路径：" + path, Toast.LENGTH_SHORT);
        ASRRecordClient.getInstance().startRecordTask(date, null, path, 0L);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ASR_RECORED_SHOW_FLOAT_BALL);
    }

    public static class CallStateListener extends PhoneStateListener {
    }

}
