package com.rallevo.uploader.client;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.UlogManager;
import com.rallevo.uploader.utils.CommonUtils;
import com.rallevo.uploader.utils.PrefsUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import feedback.FeedbackReporter;
import observer.UploadObserver;

public class PushMessageHandler {

    /**
     * 远程上传日志, 用这个方法来接收, json串, 接收到之后做如下几件事情:
     * 1. 解析
     * 2. 执行
     * 3. 回执
     *
     * @param detail
     */
    public static void processPushMessage(UploadClient client, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        if (FeedbackReporter.isInitialized()) {
            ULog.i("ULogUpload.ULogPushProcess", "processPushMsg receive, detail: %s", detail);
        } else {
            ULog.e("ULogUpload.ULogPushProcess", "processPushMsg receive, but we must init ulog upload first");
            return;
        }
        String taskId = "";
        String pushId = "";
        String process = "";
        String strStartTime = "";
        String strEndTime = "";
        String netType = "";
        String levelType = "";
        String levelMaxAge = "";
        try {
            JSONObject jsonObject = new JSONObject(detail);
            levelType = jsonObject.optString("level");
            levelMaxAge = jsonObject.optString("level_max_age");
            netType = jsonObject.optString("net");
            process = jsonObject.optString("process");
            strStartTime = jsonObject.optString("begin_time");
            strEndTime = jsonObject.optString("to_time");
            taskId = jsonObject.optString("w_taskid");
            pushId = jsonObject.optString("w_triggerid");

            UploadObserver userCallback = client.getCallback();
            if (userCallback != null) {
                userCallback.onPushAck(taskId, pushId, client.getUtdid());
            }
        } catch (Throwable e) {
            ULog.printErrStackTrace("ULogUpload.ULogPushProcess", e, "processPushMsg, json error");
        }
        if (!TextUtils.isEmpty(levelType)) {
            if (levelType.compareToIgnoreCase("VERBOSE") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(0);
                PrefsUtils.putInt("ulog_push_level", 0);
            } else if (levelType.compareToIgnoreCase("DEBUG") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(1);
                PrefsUtils.putInt("ulog_push_level", 1);
            } else if (levelType.compareToIgnoreCase("INFO") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(2);
                PrefsUtils.putInt("ulog_push_level", 2);
            } else if (levelType.compareToIgnoreCase("WARNING") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(3);
                PrefsUtils.putInt("ulog_push_level", 3);
            } else if (levelType.compareToIgnoreCase("ERROR") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(4);
                PrefsUtils.putInt("ulog_push_level", 4);
            } else if (levelType.compareToIgnoreCase("FATAL") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(5);
                PrefsUtils.putInt("ulog_push_level", 5);
            } else if (levelType.compareToIgnoreCase("NONE") == 0) {
                UlogManager.getInstance();
                UlogManager.setLogLevel(6);
                PrefsUtils.putInt("ulog_push_level", 6);
            } else {
                ULog.e("ULogUpload.ULogPushProcess", "processPushMsg. unknown level: %s", levelType);
                return;
            }
            PrefsUtils.putLong("ulog_push_level_tsp", System.currentTimeMillis() / 1000);

            int maxAge = 3;
            try {
                maxAge = Integer.parseInt(levelMaxAge);
            } catch (NumberFormatException ignored) {
            }

            PrefsUtils.putLong("ulog_push_level_age", maxAge * 24 * 60 * 60);
            PrefsUtils.commit();
            ULog.i("ULogUpload.ULogPushProcess", "PUSH received and set level, level=%s, level_max_age=%s", levelType, levelMaxAge);
        } else if (!TextUtils.isEmpty(process)) {
            if (TextUtils.isEmpty(netType)) {
                netType = "all";
            }
            process = process.toUpperCase();
            if (TextUtils.isEmpty(netType) || TextUtils.isEmpty(process) || TextUtils.isEmpty(strStartTime) || TextUtils.isEmpty(strEndTime)) {
                ULog.e("ULogUpload.ULogPushProcess", "push start upload ulog return. net=%s, process=%s, startTime=%s, endTime=%s", netType, process, strStartTime, strEndTime);
                return;
            }

            if (!TextUtils.isEmpty(taskId)) {
                String lastPushId = PrefsUtils.getString(taskId, "");

                if (!TextUtils.isEmpty(lastPushId)) {
                    ULog.i("ULogUpload.ULogPushProcess", "taskId: %s has been processed before, just ignore", taskId);
                    return;
                }
                PrefsUtils.putString(taskId, pushId);
                PrefsUtils.commit();
            }

            ULog.i("ULogUpload.ULogPushProcess", "start upload for push!");
            UlogManager.getInstance().flush();

            String startTime;
            String endTime;
            String startHour;
            String endHour;
            Date startDate;
            int x;
            int y;
            // 时间可能精准到小时
            int dateOffset = 0;
            // 精准到小时
            if (strStartTime.length() == 10 && strEndTime.length() == 10) {
                startTime = strStartTime.substring(0, 8) + "";
                startHour = strStartTime.substring(8, 10);
                endTime = strEndTime.substring(0, 8) + "";
                endHour = strEndTime.substring(8, 10);
                startDate = CommonUtils.parseDate(startTime);
                Date endDate = CommonUtils.parseDate(endTime);

                Calendar calStart = Calendar.getInstance();
                calStart.setTime(startDate);
                Calendar calEnd = Calendar.getInstance();
                calEnd.setTime(endDate);

                int startDays = calStart.get(Calendar.DAY_OF_YEAR);
                int endDays = calEnd.get(Calendar.DAY_OF_YEAR);
                int startYear = calStart.get(Calendar.YEAR);
                int endYear = calEnd.get(Calendar.YEAR);
                if (startYear != endYear) {
                    //如果startYear和endYear分属不同年
                    int offsetDays = 0;//获取他们相差天数
                    for (int i = startYear; i < endYear; i++) {
                        if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {//判断是否为闰年
                            offsetDays += 366;
                        } else {
                            offsetDays += 365;
                        }
                    }
                    dateOffset = offsetDays + (endDays - startDays);
                } else {
                    //如果startYear和endYear是同年
                    dateOffset = endDays - startDays;
                }

                try {
                    x = Integer.parseInt(startHour);
                    y = Integer.parseInt(endHour);
                } catch (NumberFormatException e) {
                    ULog.printErrStackTrace("ULogUpload.ULogPushProcess", e, "processPushMsg uploadULog. hour format is illegal. strHour: %s, endHour", startHour, endHour);
                    client.reportFailure(taskId, pushId, "upload_condition_not_match(time_illegal)");
                    return;
                }
            } else {
                ULog.e("ULogUpload.ULogPushProcess", "time format is illegal, startTime=%s, endTime=%s", strStartTime, strEndTime);
                client.reportFailure(taskId, pushId, "upload_condition_not_match(time_illegal)");
                return;
            }

            UploadParams.UploadParamsBuilder build = new UploadParams.UploadParamsBuilder();
            build.setTaskId(taskId);
            build.setTriggerId(pushId);
            build.setDeleteAfterUpload(true);
            build.setDateAndOffset(startDate, dateOffset);
            build.setBeginHour(x);
            build.setEndHour(y);

            if ("wifi".equalsIgnoreCase(netType)) {
                build.wifiOnly();
            } else if ("all".equalsIgnoreCase(netType)) {
                build.allNetworks();
            } else {
                ULog.w("ULogUpload.ULogPushProcess", "processPushMsg uploadULog. unknown net type: %s, just return", netType);
                client.reportFailure(taskId, pushId, "upload_condition_not_match(unknown_net_type)");
                return;
            }
            String[] processList = process.split(",");
            for (String item : processList) {
                item = item.trim();
                if ("all".equalsIgnoreCase(item)) {
                    build.clearTags();
                    break;
                } else {
                    build.addTag(item);
                }
            }
            client.uploadULogEntry(build.build());
        } else {
            ULog.i("ULogUpload.ULogPushProcess", "processName is empty."
                    + "net=%s, process=%s, startTime=%s, endTime=%s", netType, process, strStartTime, strEndTime);
        }

    }
}
