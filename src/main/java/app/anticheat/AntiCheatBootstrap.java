/*
 * Collects build, channel and device values into a Bundle, hands over any pending identity tokens,
 * registers the stat module and, when a remote switch allows, builds a scan configuration and
 * start message for the anti-cheat runtime. Each token is read from the shared
 * AntiCheatIdStore.state first and from SettingFlags second, and its persisted copy is then
 * cleared. Numeric settings come from KeyValueStore as strings and keep their hard-coded defaults
 * when parsing fails. The runtime gets its config through the static AcsRuntime.config, which is
 * set before the start message is sent.
 */
package app.anticheat;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import acsconfig.ScanConfig;
import acsconfig.ScanPolicy;
import acsdetect.ContextDetector;
import acsdetect.Detector;
import acsinit.AcsRuntime;
import acsinit.InitParams;
import appcontext.AppContextHolder;
import appstatus.AppStatusHelper;

import cn.help.acs.module.ACSModuleServices;
import cn.help.acs.module.IStatModule;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;
import com.alrivik.model.SettingFlags;

import fv2.KeyValueStore;
import util.StringUtils2;

import java.util.ArrayList;

public class AntiCheatBootstrap {
    public static void initialize() {
        IdentityTokens tempState = AntiCheatIdStore.state; // Get current IDs

        // Build the SDK start arguments
        Bundle argsMap = new Bundle();
        argsMap.putString("utdid", StatUtils.getUtdid());
        argsMap.putString("fr", "android");
        argsMap.putString("bid", SoftInfo.getBid());
        argsMap.putString("pfid", "3300");
        argsMap.putString("ch", SoftInfo.getCh());
        argsMap.putString("bch", SoftInfo.getChFix());
        argsMap.putString("prd", "qk_clouddrive");
        argsMap.putString("lang", LanguageUtil.getLanaguage());
        argsMap.putString("btype", SoftInfo.getBType());
        argsMap.putString("bmode", SoftInfo.getBMode());
        argsMap.putString("ver", SoftInfo.getVersionName());
        argsMap.putString("sver", SoftInfo.getSubVersion());
        argsMap.putString("bseq", SoftInfo.getBuildSeq());
        // The upload host can be set remotely through the CMS parameter, and the second argument
        // is the value used without it.
        String host = CMSService.getInstance().getParamConfig("acs_upload_host", "https://acs-upload.example");
        argsMap.putString("host", host);

        // Starting from an empty string means that an exception during the lookup still leaves a
        // non-null value to put into the Bundle.
        String ucb = "";
        try {
            ucb = tempState.getUcbToken();
            if (StringUtils2.isEmpty(ucb)) {
                // Fall back to the stored value
                ucb = SettingFlags.getString("43EB5125D08EB76EA6C96ACC6F0C1019","");
            }
            // The persisted copy is cleared whenever a value was found, even if it came from
            // memory and not from storage.
            if (!StringUtils2.isEmpty(ucb)) {
                // Clear the stored value
                SettingFlags.setString("43EB5125D08EB76EA6C96ACC6F0C1019","");
            }
        } catch (Exception e) {
        }
        argsMap.putString("ucb", ucb);
        // This follows the same memory-then-storage fallback and clearing as the ucb token.
        String can = tempState.getCanToken();
        if (StringUtils2.isEmpty(can)) {
            can = SettingFlags.getString("B2EC43D608A24D64D25722ABCFC03DB2","");
        }
        if (!StringUtils2.isEmpty(can)) {
            SettingFlags.setString("B2EC43D608A24D64D25722ABCFC03DB2","");
        }
        argsMap.putString("can", can);

        // Register the stat module
        ACSModuleServices.register(IStatModule.class, StatModule.InstanceHolder.getInstance());
        // A fresh instance is passed as params.idStore, but its token state is the static field
        // shared by every instance.
        AntiCheatIdStore settings = new AntiCheatIdStore();
        // Start the anti-cheat SDK when enabled
        if ("1".equals(KeyValueStore.getString("enable_anti_cheat_sdk", "1"))) {
            // If the config is absent, nothing limits the threshold; "50" gives 50, and a
            // non-numeric value such as "abc" throws NumberFormatException and leaves MAX_VALUE.
            int maxRisk = Integer.MAX_VALUE;
            try {
                String maxRiskStr = KeyValueStore.getString("anti_cheat_sdk_config", null);
                if (maxRiskStr != null) {
                    maxRisk = Integer.valueOf(maxRiskStr);
                }
            } catch (Exception e1) {
            }
            ArrayList<Detector> detectors = new ArrayList<>();
            Context context = AppContextHolder.getContext();
            ContextDetector contextDetector = new ContextDetector();
            contextDetector.context = context;
            detectors.add(contextDetector);
            // 24*60*60*1000 = 86,400,000 ms, which is one day and fits in an int.
            int reportInterval = 24 * 60 * 60 * 1000;
            try {
                String reportIntervalStr = KeyValueStore.getString("acs_report_interval", String.valueOf(24 * 60 * 60 * 1000));
                reportInterval = Integer.valueOf(reportIntervalStr);
            } catch (Exception e) {
            }
            // 60*1000 = 60,000 ms, which is one minute.
            int checkInterval = 60 * 1000;
            try {
                String checkIntervalStr = KeyValueStore.getString("acs_detect_change_interval", String.valueOf(60 * 1000));
                checkInterval = Integer.valueOf(checkIntervalStr);
            } catch (Exception e) {
            }
            // This value becomes config.lifecycleSampleStep, 10 when the app is active and 30
            // otherwise.
            int lifecycleThreshold = 30;
            if (AppStatusHelper.isActive()) {
            	lifecycleThreshold = 10;
            }
            ScanPolicy defaultPolicy = ScanPolicy.DEFAULT;
            ScanConfig defaultConfig = ScanConfig.DEFAULT;
            ScanPolicy policy = new ScanPolicy();
            policy.riskThreshold = maxRisk;
            ScanConfig config = new ScanConfig();
            config.policy = policy;
            config.reportIntervalMs = reportInterval;
            config.lifecycleSampleStep = lifecycleThreshold;
            config.detectIntervalMs = checkInterval;
            // The cast requires the held context to be the Application itself; any other Context
            // type throws ClassCastException.
            Application application = (Application) AppContextHolder.getContext();
            AcsRuntime.config = config;
            // Re-register so the callbacks are added only once
            Application.ActivityLifecycleCallbacks callbacks = AcsRuntime.lifecycleCallbacks;
            application.unregisterActivityLifecycleCallbacks(callbacks);
            application.registerActivityLifecycleCallbacks(callbacks);
            InitParams params = new InitParams();
            params.application = application;
            params.idStore = settings;
            params.detectors = detectors;
            // The message carries the init params in obj and the start arguments as its data
            // Bundle, with what set to 1.
            Message message = Message.obtain();
            message.what = 1;
            message.obj = params;
            message.setData(argsMap);
            int acsState = cn.help.acs.b_2.g;
            cn.help.acs.b_2.b_3.a.sendMessage(message);
        }
    }
}
