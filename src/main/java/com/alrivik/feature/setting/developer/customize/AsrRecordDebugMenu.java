/*
 * Builds the developer menu group for ASR recording. Action items start, stop, pause and resume a
 * recording task on the ASRRecordClient singleton, switch its language and register a phone
 * call-state listener, and a string item edits an H5 URL kept in CloudConfig. The start item goes
 * through requestRecordPermissionAndStart, which records at once only if RECORD_AUDIO is already
 * granted and otherwise asks for it. startRecordingToFile names the file from the current time,
 * starts the task and sends the show-float-ball message; the stop item sends the matching hide
 * message. The call-listening item follows the same pattern with READ_PHONE_STATE, leaving
 * registration to PhoneStatePermissionCallback when the permission is missing.
 */
package com.alrivik.feature.setting.developer.customize;

import android.Manifest;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.alrivik.config.AuthorizePathConfig;
import com.alrivik.feature.asr.ASRRecordClient;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.text.SimpleDateFormat;
import java.util.Date;

import appcontext.AppContextHolder;
import config.CloudConfig;
import devsetting.DebugActionItem;
import devsetting.DebugMenuGroup;
import devsetting.DebugSwitchItem;
import devvalue.DebugAction;
import devvalue.DebugStringAccessor;
import messaging.MessageCenter;

public class AsrRecordDebugMenu {
    /**
     * One shared formatter turns the current time into a string that serves both as the first
     * argument to startRecordTask and as the base of the .mp3 file name.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyy-MM-dd_HH-mm-ss");

    /**
     * Created lazily on the first call-listening tap while permission is held, then reused, so
     * repeated taps pass the same object to TelephonyManager.listen.
     */
    private static PhoneCallListener sPhoneCallListener;

    public static DebugMenuGroup buildAsrMenu() {
        DebugMenuGroup asrRecordMenu = new DebugMenuGroup("听记", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        // Most action items here are VISUAL_LEVEL_DEBUG_ONLY, while the group itself and the H5
        // Url item use VISUAL_LEVEL_ALL.
        asrRecordMenu.addItem(new DebugActionItem("开始", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new DebugAction() {
            @Override
            public void execute() {
                requestRecordPermissionAndStart();
            }
        }));

        asrRecordMenu.addItem(new DebugActionItem("结束", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new DebugAction() {
            @Override
            public void execute() {
                // Stops the task before hiding the float ball, mirroring startRecordingToFile,
                // which starts the task and then shows the ball.
                ASRRecordClient.getInstance().stopRecordTask();
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_ASR_RECORED_HIDE_FLOAT_BALL);
            }
        }));

        asrRecordMenu.addItem(new DebugActionItem("暂停录音", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new DebugAction() {
            @Override
            public void execute() {
                // Pauses with the reason string "manual"; the resume item below passes an empty
                // string instead.
                ASRRecordClient.getInstance().pauseRecordTask("manual");
            }
        }));

        asrRecordMenu.addItem(new DebugActionItem("恢复录音", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new DebugAction() {
            @Override
            public void execute() {
                ASRRecordClient.getInstance().resumeRecordTask("");
            }
        }));

        asrRecordMenu.addItem(new DebugActionItem("切换语言", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new DebugAction() {
            @Override
            public void execute() {
                // Always switches to the fixed value "cn_cantonese"; there is no item here that
                // switches back.
                ASRRecordClient.getInstance().setLang("cn_cantonese");
            }
        }));

        asrRecordMenu.addItem(new DebugActionItem("通话监听", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new DebugAction() {
            @Override
            public void execute() {

                // Without READ_PHONE_STATE, only the permission request is made and
                // PhoneStatePermissionCallback registers a listener once the permission is
                // granted; with it, the listener is registered right here.
                if (!PermissionChecker.hasPermission(AppContextHolder.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                    PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getContext(),
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            new PhoneStatePermissionCallback(), "ASR_RECORD");
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
                    if (sPhoneCallListener == null) {
                        sPhoneCallListener = new PhoneCallListener();
                    }
                    telephonyManager.listen(sPhoneCallListener,
                            PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }));

        // The value is read from and written to the CloudConfig key "ars_note_h5_url", and an
        // unset key reads back as an empty string.
        asrRecordMenu.addItem(new DebugSwitchItem("H5 Url", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new DebugStringAccessor() {
            @Override
            public Object getValue() {
                return CloudConfig.getString("ars_note_h5_url", "");
            }

            @Override
            public void setValue(Object newValue) {
                CloudConfig.putString("ars_note_h5_url", (String) newValue);
            }
        }, false));

        return asrRecordMenu;
    }

    /**
     * If RECORD_AUDIO is missing, only the permission request runs, with BindProgressDialog as its
     * callback; recording starts here only when the permission is already held.
     */
    static void requestRecordPermissionAndStart() {
        if (!PermissionChecker.hasPermission(AppContextHolder.getApplicationContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getContext(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new BindProgressDialog(), "ASR_RECORD");
        } else {
            startRecordingToFile();
        }
    }

    /**
     * Starts recording with no permission check, for callers in this package that have already
     * obtained RECORD_AUDIO.
     */
    static void startRecording() {
        startRecordingToFile();
    }


    private static void startRecordingToFile() {
        String dateTimeStr = fileNameFormat.format(new Date());
        // The file goes directly under the app directory from AuthorizePathConfig, named with the
        // timestamp plus ".mp3".
        String fileAbsPath = AuthorizePathConfig.getAppDirFile().getAbsolutePath() + "/" + dateTimeStr + ".mp3";
        ToastManager.getInstance().showToast("录音文件路径：" + fileAbsPath, Toast.LENGTH_SHORT);
        // The timestamp string is also the first argument, the second is null and the last is 0L.
        ASRRecordClient.getInstance().startRecordTask(dateTimeStr, null, fileAbsPath, 0L);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_ASR_RECORED_SHOW_FLOAT_BALL);
    }

    /**
     * Public and static so that PhoneStatePermissionCallback can create one; it declares no
     * overrides of PhoneStateListener's methods.
     */
    public static class PhoneCallListener extends PhoneStateListener {

    }
}
