/*
 * Finds nearby smart glasses over Bluetooth LE and shows one device dialog for the first one that
 * advertises a pairing state. Config comes from the CMS in the constructor and later through
 * ConfigChangeListener. tryHomeColdStartScan and requestScan check the OS version, Bluetooth
 * power, a precheck and, for requestScan, permissions before calling startScan. startScan
 * registers a Bluetooth-state receiver, starts the filtered scan and arms a timeout. The timeout,
 * Bluetooth turning off and finding a pairing device all end in stopScan, which clears the
 * scanning flag and unregisters the receiver. Package-private static helpers let the listener
 * classes read and change this singleton's state.
 */
package com.alrivik.feature.aiglasses;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.feature.aiglasses.aisscaner.AISManufacturerADData;
import com.alrivik.feature.aiglasses.aisscaner.BluetoothLeScannerCompat;
import com.alrivik.feature.aiglasses.aisscaner.ScanCallback;
import com.alrivik.feature.aiglasses.aisscaner.ScanFilter;
import com.alrivik.feature.aiglasses.aisscaner.ScanResult;
import com.alrivik.feature.aiglasses.aisscaner.ScanSettings;
import com.alrivik.feature.aiglasses.config.AIGlassesDiscoverConfig;
import com.alrivik.feature.webwindow.BackupManager;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import weakref.CollectionUtils;
import app.device.dialog.VideoPreviewDialog;
import glassesscan.AIGlassesPrecheck;
import glassesscan.AIGlassesStat;
import glide.GlideRequestManager;
import fv2.KeyValueStore;
import messaging.MessageBus;
import pkgutil.AppInstallUtil;
import util.StringUtils2;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * AI眼镜设备发现管理器
 *
 * <p>统一管理蓝牙扫描、广播接收器注册/注销、Dialog 展示。
 */
public class AIGlassesDiscoverManager {
    /**
     * Service UUID that the single scan filter built in startScan requires an advertisement to
     * carry.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000FEB3-0000-1000-8000-00805F9B34FB");

    /**
     * One CMS key serves both the initial config read and the change-listener registration in the
     * constructor.
     */
    private static final String CMS_KEY_AI_GLASSES_DISCOVER_CONFIG = "ai_glasses_discover_config";
    /**
     * Passed as the first key argument to every KeyValueStore call here, grouping the two guide
     * counters below.
     */
    private static final String KEY_AI_GLASSES_GUIDE_DATA = "d6efb1c0a3e16b1b";
    /**
     * Time in ms when the current 24-hour limiting period began; 0 means no period is open yet.
     */
    private static final String KEY_AI_GLASSES_GUIDE_START_TIME = "ai_glasses_count_period_start_time";
    /**
     * Dialogs shown on home cold start in the current period, compared against
     * config.guideMaxCount before each home scan.
     */
    private static final String KEY_AI_GLASSES_GUIDE_SHOW_COUNT = "ai_glasses_guide_show_count";
    /**
     * Only this scene updates the show-count bookkeeping in handleScanResult.
     */
    private static final String SCENE_HOME_COLD_START = "home_cold_start";

    /**
     * While non-null, handleScanResult builds no new dialog; only setDialog can reset it.
     */
    private VideoPreviewDialog dialog;
    /**
     * First entry of the CMS data list. While it is null no dialog is shown and the hard-coded
     * timeouts apply.
     */
    private AIGlassesDiscoverConfig config;
    /**
     * CMS image pack directory; image and video names from the config are joined to it with
     * File.separator.
     */
    private String imagePackPath;
    /**
     * True from a successful startScan until stopScan. It blocks a second start and makes stopScan
     * do nothing when idle.
     */
    private boolean scanning = false;
    /**
     * Created on the first startScan and reused by later scans.
     */
    private BluetoothLeScannerCompat scanner;
    /**
     * Scene of the latest startScan call, reported with the stop, dialog-show and dialog-click
     * stats.
     */
    private String scanScene;

    /**
     * Holder idiom: the JVM initialises INSTANCE, and runs the constructor's CMS read, on the
     * first getInstance call, once and thread-safely.
     */
    private static class InstanceHolder {
        private static final AIGlassesDiscoverManager INSTANCE = new AIGlassesDiscoverManager();
    }

    public static AIGlassesDiscoverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 从 CMS 获取配置并注册配置变化监听
     */
    AIGlassesDiscoverManager() {
        // Reads the CMS data present at construction; only the first list entry becomes the
        // config.
        CMSMultiData<AIGlassesDiscoverConfig> multiDataConfig =
                CMSService.getInstance().getMultiDataConfig(CMS_KEY_AI_GLASSES_DISCOVER_CONFIG, AIGlassesDiscoverConfig.class);
        if (multiDataConfig != null && !CollectionUtils.isEmpty(multiDataConfig.getBizDataList())) {
            config = multiDataConfig.getBizDataList().get(0);
            imagePackPath = multiDataConfig.getImagePackSavePath();
        }
        // Registered even when no data exists yet, so a later CMS delivery can still fill config
        // and imagePackPath.
        CMSService.getInstance().addMultiDataConfigListener(CMS_KEY_AI_GLASSES_DISCOVER_CONFIG, new ConfigChangeListener(this));
    }

    /**
     * 蓝牙广播扫描回调
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            Objects.toString(result);
            // Each single result is checked for a pairing advertisement; batch results go no
            // further than the callback.
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(@NonNull List<ScanResult> results) {
            Objects.toString(results);
        }
    };

    /**
     * 监听蓝牙开关状态变化，蓝牙关闭时自动终止扫描
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With STATE_OFF as the default, a broadcast without these extras counts as off.
            int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            if (newState == BluetoothAdapter.STATE_OFF || newState == BluetoothAdapter.STATE_TURNING_OFF) {
                // Stops only when leaving an on state, so the usual pair of broadcasts stops once:
                // ON→TURNING_OFF stops, TURNING_OFF→OFF is ignored.
                if (prevState != BluetoothAdapter.STATE_TURNING_OFF && prevState != BluetoothAdapter.STATE_OFF) {
                    stopScan("bluetooth_off");
                }
            }
        }
    };

    /**
     * 扫描超时定时器
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // startScan posts this with the timeout delay; stopScan and each restart remove the
            // pending copy.
            stopScan("timeout");
        }
    };

    /**
     * 处理扫描到设备数据
     */
    private void handleScanResult(ScanResult result) {
        if (result.getScanRecord() != null) {
            // Uses the same manufacturer id that the scan filter matches on; a null parse result
            // falls to the else branch and shows nothing.
            byte[] mData = result.getScanRecord().getManufacturerData(0x01A8);
            AISManufacturerADData manufacturerADData = AISManufacturerADData.parseFromBytes(mData);
            if (manufacturerADData != null && manufacturerADData.isPairing()) {
                String pid = manufacturerADData.getPidStr();
                // The scan ends on the first pairing device, even if the checks below then show no
                // dialog.
                stopScan("find_glasses");
                // No dialog without a config, and none while an earlier dialog is still held.
                if (config != null && dialog == null) {
                    AIGlassesDiscoverConfig.AIGlassesDevConfig devConfig = null;
                    // Linear search for the entry whose devPid equals the advertised pid; the
                    // first match wins, and with no match the config defaults are used.
                    if (!TextUtils.isEmpty(pid) && config != null && !CollectionUtils.isEmpty(config.devConfig)) {
                        for (AIGlassesDiscoverConfig.AIGlassesDevConfig one : config.devConfig) {
                            if (one.devPid.equals(pid)) {
                                devConfig = one;
                                break;
                            }
                        }
                    }
                    // The dialog is built on the activity current at the time the result is
                    // handled.
                    dialog = new VideoPreviewDialog(AppContextHolder.getActivity());
                    String devName = devConfig != null ? devConfig.devName : config.defName;
                    String imagePath = getDevImagePath(devConfig);
                    String videoPath = devConfig != null ? devConfig.devVideo : config.defVideo;
                    // An empty video name passes null; otherwise the name is joined to the pack
                    // path, e.g. pack dir /p and name v.mp4 give /p/v.mp4.
                    dialog.loadDevice(devName, imagePath, TextUtils.isEmpty(videoPath) ? null : imagePackPath + File.separator + videoPath);
                    // The install check picks the button label here and, through
                    // DialogClickListener, whether a click opens the app or the download page.
                    boolean hasApp = AppInstallUtil.isInstalled("com.alibaba.wow");
                    String openAppBtnText;
                    // A non-empty config string overrides the built-in label; the same rule
                    // applies to the download label below.
                    if (config != null && !TextUtils.isEmpty(config.openAppStr)) {
                        openAppBtnText = config.openAppStr;
                    } else {
                        openAppBtnText = "打开 星辰AI眼镜APP 激活设备";
                    }
                    String downloadAppBtnText;
                    if (config != null && !TextUtils.isEmpty(config.downloadAppStr)) {
                        downloadAppBtnText = config.downloadAppStr;
                    } else {
                        downloadAppBtnText = "下载 星辰AI眼镜APP 激活设备";
                    }
                    String BtnText = hasApp ? openAppBtnText : downloadAppBtnText;
                    dialog.getYesButton().setText(BtnText);
                    // hasApp becomes the listener's pairing flag, which chooses between opening
                    // the app and opening the download page.
                    dialog.setOnClickListener(new DialogClickListener(this, hasApp, pid, devName));
                    dialog.setOnDismissListener(new ErrorHandler(this));
                    dialog.show();
                    //Dialog弹窗出现
                    AIGlassesStat.logDialogShow(scanScene, pid, devName,hasApp);
                    //首页冷启动场景记录展示次数，用于限频
                    if (StringUtils2.isEqual(scanScene,AIGlassesDiscoverManager.SCENE_HOME_COLD_START)) {
                        // 周期开始时间未记录时，记录周期开始时间戳
                        long periodStart = KeyValueStore.getLong(AppContextHolder.getActivity(),
                                KEY_AI_GLASSES_GUIDE_DATA,
                                KEY_AI_GLASSES_GUIDE_START_TIME,
                                0);
                        // Only the first show in a period sets its start, so the 24-hour window
                        // counts from that show.
                        if (periodStart <= 0) {
                            KeyValueStore.putLong(AppContextHolder.getActivity(),
                                    KEY_AI_GLASSES_GUIDE_DATA,
                                    KEY_AI_GLASSES_GUIDE_START_TIME,
                                    System.currentTimeMillis());
                        }
                        // 递增展示次数
                        int count = KeyValueStore.getInt(AppContextHolder.getActivity(), KEY_AI_GLASSES_GUIDE_DATA, KEY_AI_GLASSES_GUIDE_SHOW_COUNT, 0);
                        // Read-then-increment; tryHomeColdStartScan compares this value against
                        // guideMaxCount.
                        KeyValueStore.putInt(AppContextHolder.getActivity(), KEY_AI_GLASSES_GUIDE_DATA, KEY_AI_GLASSES_GUIDE_SHOW_COUNT, count + 1);
                    }
                }
            } else {
                Objects.toString(manufacturerADData);
            }
        }
    }

    /**
     * 智能触发扫描（首页使用）
     *
     * <p>满足以下所有条件时自动启动扫描：
     * <ul>
     *   <li>启动场景为普通启动</li>
     *   <li>CMS 开关打开</li>
     *   <li>蓝牙开关已打开</li>
     *   <li>Android 版本 >= 10</li>
     *   <li>前置条件已满足</li>
     *   <li>引导次数未达到最大次数</li>
     * </ul>
     */
    public void tryHomeColdStartScan() {
        // Any boot scene other than NORMAL returns without logging a scan request.
        if (UtBootStatHelper.getInstance().getBootScene() != UtBootStatHelper.BootScene.NORMAL) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) AppContextHolder.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager or adapter counts as Bluetooth off.
        boolean isBluetoothEnabled = bluetoothManager != null && bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isEnabled();
        boolean isAndroid10Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        AIGlassesPrecheck.PrecheckResult precheck = AIGlassesPrecheck.check();
        boolean homeScanEnable = config != null && config.homeScanEnable;

        //计算周期时间
        long periodStart = KeyValueStore.getLong(AppContextHolder.getActivity(), KEY_AI_GLASSES_GUIDE_DATA, KEY_AI_GLASSES_GUIDE_START_TIME, 0);
        long now = System.currentTimeMillis();
        // 周期超过24小时，重置
        if (periodStart > 0 && now - periodStart > 24 * 60 * 60 * 1000) {
            KeyValueStore.putLong(AppContextHolder.getActivity(), KEY_AI_GLASSES_GUIDE_DATA, KEY_AI_GLASSES_GUIDE_START_TIME, 0);
            KeyValueStore.putInt(AppContextHolder.getActivity(), KEY_AI_GLASSES_GUIDE_DATA, KEY_AI_GLASSES_GUIDE_SHOW_COUNT, 0);
        }
        // 读取当前展示次数
        int reachMaxGuideCount = KeyValueStore.getInt(AppContextHolder.getActivity(), KEY_AI_GLASSES_GUIDE_DATA, KEY_AI_GLASSES_GUIDE_SHOW_COUNT, 0);
        //判断是否达到最大值
        if (config != null && config.guideMaxCount > 0 && reachMaxGuideCount >= config.guideMaxCount) {
            // Reused as a flag: 1 when a limit is set and reached, otherwise 0. A guideMaxCount of
            // 0 or less means no limit; with max 3 and count 3 the scan is refused.
            reachMaxGuideCount = 1;
        } else {
            reachMaxGuideCount = 0;
        }
        // The logged reason is the first failed check, in the order OS version, Bluetooth,
        // precheck, CMS switch, show limit.
        if (!isAndroid10Plus || !isBluetoothEnabled || !precheck.supported || !homeScanEnable || reachMaxGuideCount > 0) {
            AIGlassesStat.logScanRequest(SCENE_HOME_COLD_START, false, !isAndroid10Plus ? "os_version_not_support"
                    : !isBluetoothEnabled ? "device_bluetooth_power_off"
                    : !precheck.supported ? precheck.reason
                    : !homeScanEnable ? "no_home_scan_enable"
                    : reachMaxGuideCount > 0 ? "reach_max_guide_count"
                    : "unknown");
            return;
        }
        AIGlassesStat.logScanRequest(SCENE_HOME_COLD_START, true, "success");
        // homeScanTimeout is in seconds; without a config, 30 s gives 30,000 ms.
        int timeoutMs = (config != null ? config.homeScanTimeout : 30) * 1000;
        startScan(timeoutMs,SCENE_HOME_COLD_START);
    }

    /**
     * 带权限流程的扫描请求（权限弹框使用）
     * @param scene
     *         调用场景
     * @param timeoutSeconds
     *         扫描超时秒数，&lt;=0 时使用配置值
     * @param showPermissionGuide
     *         是否跳过前置条件检查；false 时前置条件不满足则不扫描
     */
    public void requestScan(String scene, int timeoutSeconds, boolean showPermissionGuide) {
        // 系统版本校验，低于Android 10，直接提示并拦截
        boolean isAndroid10Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (!isAndroid10Plus) {
            ToastManager.getInstance().showCommonToast("当前系统版本暂不支持", Toast.LENGTH_LONG);
            AIGlassesStat.logScanRequest(scene, false, "os_version_not_support");
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) AppContextHolder.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // As in tryHomeColdStartScan, a missing manager or adapter counts as Bluetooth off.
        boolean disBluetoothEnabled = bluetoothManager == null || bluetoothManager.getAdapter() == null || !bluetoothManager.getAdapter().isEnabled();
        if (disBluetoothEnabled) {
            ToastManager.getInstance().showCommonToast("蓝牙未开启，请开启后重试", Toast.LENGTH_LONG);
            AIGlassesStat.logScanRequest(scene, false, "device_bluetooth_power_off");
            return;
        }
        AIGlassesPrecheck.PrecheckResult precheck = AIGlassesPrecheck.check();
        // With showPermissionGuide true, a failed precheck is ignored and the permission flow
        // below still runs.
        if (!showPermissionGuide && !precheck.supported) {
            AIGlassesStat.logScanRequest(scene, false, precheck.reason);
            return;
        }
        // 执行蓝牙扫描
        AIGlassesStat.logScanRequest(scene, true, "success");
        // Example: timeoutSeconds 0 with config.scanTimeout 45 gives 45,000 ms; with no config it
        // is 60,000 ms.
        int timeLimit = timeoutSeconds > 0 ? timeoutSeconds : (config != null ? config.scanTimeout : 60);
        int timeoutMs = timeLimit * 1000;
        // A running scan returns here after the success stat is logged, so its timeout is not
        // extended.
        if (this.scanning) {
            return;
        }
        // 启动蓝牙权限流程
        String bluetoothTitle = ResourceUtil.getString(R.string.permission_dialog_bluetooth_title);
        String bluetoothContent = String.format(ResourceUtil.getString(R.string.permission_dialog_content_template), "蓝牙", "星辰AI眼镜设备扫描");
        // Bluetooth permission is asked first; only once it is granted is fine location checked
        // and, if missing, requested in a second dialog. A denial at either step ends without
        // scanning.
        PermissionsUtil.requestPermission(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean bluetoothGranted) {
                if (bluetoothGranted) {
                    boolean hasLocationPermission = false;
                    // An exception from the check leaves the permission counted as not granted.
                    try {
                        hasLocationPermission = ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    } catch (Exception e) {}
                    if (hasLocationPermission) {
                        startScanFromPermission(timeoutMs, scene);
                    } else {
                        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
                        builder.setTitle("定位权限使用说明");
                        builder.setContent(String.format(ResourceUtil.getString(R.string.permission_dialog_content_template), "定位", "星辰AI眼镜设备扫描"));
                        builder.setCancelable(true);
                        builder.setScene("AI_Glasses_Scan");
                        PermissionRequest2 permissionRequest2 = new PermissionRequest2(builder);
                        PermissionsUtil.requestPermissionWithConfig(new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean locationGranted) {
                                if (locationGranted) {
                                    startScanFromPermission(timeoutMs, scene);
                                }
                            }
                        }, permissionRequest2, LocationScene.AI_GLASSES_SCAN);
                    }
                }
            }
        }, true, bluetoothTitle, bluetoothContent, "AI_Glasses_Scan");
    }
    /**
     * 启动蓝牙BLE扫描
     */
    private void startScan(int timeoutMs,String scene) {
        // The start stat and the scene are recorded even when a scan is already running.
        AIGlassesStat.logScanStart(scene);
        scanScene = scene;
        // On a repeat call only the timeout is re-armed from now, e.g. a 30 s call made 10 s into
        // a scan ends it at 40 s in total.
        if (scanning) {
            if (timeoutMs > 0) {
                ThreadManager.removeRunnable(timeoutTask);
                ThreadManager.postDelayed(2, timeoutTask, timeoutMs);
            }
            return;
        }
        scanning = true;
        if (scanner == null) {
            scanner = BluetoothLeScannerCompat.getInstance();
        }
        // 注册蓝牙开关变化监听
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once per real start and unregistered by stopScan; the scanning flag keeps the
        // two calls paired.
        AppContextHolder.getContext().registerReceiver(bluetoothStateReceiver, filter);

        //设置扫描模式
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(0)
                .setLegacy(true)
                .build();
        //配置过滤条件
        final List filters = new ArrayList();
        // The manufacturer data for this id must begin with these three ASCII bytes; the all-ones
        // mask makes each byte compare exactly.
        byte[] prefixBytes = "WoW".getBytes();
        byte[] prefix = { prefixBytes[0], prefixBytes[1], prefixBytes[2] };
        byte[] mask = { (byte)0xff, (byte)0xff, (byte)0xff };
        // Both conditions sit in one filter, so a result must carry both the service UUID and the
        // manufacturer prefix.
        ScanFilter scanFilter = new ScanFilter.Builder()
                //服务UUID过滤
                .setServiceUuid(new ParcelUuid(SERVICE_UUID))
                //制造商ID过滤
                .setManufacturerData(0x1a8, prefix, mask)
                .build();
        filters.add(scanFilter);
        // Errors from posting the scan or preloading the image are caught, so the timeout below is
        // still armed.
        try {
            ThreadManager.post(new Runnable() {
                                public void run() {
                                    scanner.startScan(filters, settings, scanCallback);
                                }
                            }, null, 0);

            ((GlideRequestManager) Glide.with(AppContextHolder.getActivity())).load(getDevImagePath(null)).priority(Priority.HIGH).skipMemoryCache(false).listener(new AccountSwitchAction()).preload();
        } catch (Throwable t) {
            String message = t.getMessage();
        }
        // 启动超时定时器
        if (timeoutMs > 0) {
            // Removing first leaves a single pending timeout.
            ThreadManager.removeRunnable(timeoutTask);
            ThreadManager.postDelayed(2, timeoutTask, timeoutMs);
        }
    }

    /**
     * Entry point used by both permission callbacks in requestScan.
     */
    private void startScanFromPermission(int timeoutMs,String scene) {
        startScan(timeoutMs,scene);
    }

    /**
     * 停止扫描并上报原因
     */
    public void stopScan(String reason) {
        // Does nothing when idle, so the timeout, Bluetooth-off and discovery paths can all call
        // it and only the first one acts.
        if (!scanning || scanner == null) return;
        //上报停止原因
        AIGlassesStat.logStop(reason,scanScene);
        // The flag is cleared before stopping, so a failing scanner.stopScan still leaves the
        // manager idle and the receiver unregistered.
        scanning = false;
        ThreadManager.removeRunnable(timeoutTask);
        try {
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            String message = e.getMessage();
        }
        AppContextHolder.getContext().unregisterReceiver(bluetoothStateReceiver);
    }

    /**
     * 获取设备图片路径
     */
    private String getDevImagePath(AIGlassesDiscoverConfig.AIGlassesDevConfig devConfig) {
        // Reads config.defImg when devConfig is null, so config must be set in that case; an empty
        // image name gives null.
        String devImg = devConfig != null ? devConfig.devImg : config.defImg;
        return TextUtils.isEmpty(devImg) ? null : imagePackPath + File.separator + devImg;
    }

    /**
     * This static accessor and those below let ConfigChangeListener and DialogClickListener reach
     * this instance's private state.
     */
    static String getScanScene(AIGlassesDiscoverManager manager) {
        return manager.scanScene;
    }

    static void setConfig(AIGlassesDiscoverManager manager, AIGlassesDiscoverConfig config) {
        manager.config = config;
    }

    static void setImagePackPath(AIGlassesDiscoverManager manager, String imagePackPath) {
        manager.imagePackPath = imagePackPath;
    }

    static void setDialog(AIGlassesDiscoverManager manager, VideoPreviewDialog dialog) {
        manager.dialog = dialog;
    }

    static void dismissDialog(AIGlassesDiscoverManager manager) {
        // Dismisses the held dialog but keeps the field set; only setDialog clears it.
        VideoPreviewDialog dialog = manager.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 打开眼镜APP，未安装可处理的页面时打开下载页
     */
    static void openGlassesApp(AIGlassesDiscoverManager manager) {
        try {
            // Opens a custom-scheme link; the activity that resolves it is set as the explicit
            // component before starting.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wowai://invoke"));
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // clears that task first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ComponentName componentName = intent.resolveActivity(AppContextHolder.getContext().getPackageManager());
            // When no activity resolves the link, the download page opens instead.
            if (componentName != null) {
                intent.setComponent(componentName);
                AppContextHolder.getContext().startActivity(intent);
            } else {
                openDownloadPage(manager);
            }
        } catch (Throwable t) {
            // Any failure here, including one from the download fallback, is logged rather than
            // thrown.
            CrashLogger.logException(t);
        }
    }

    static void openDownloadPage(AIGlassesDiscoverManager manager) {
        BackupManager params = new BackupManager();
        // Needs a config; the download URL is sent over the message bus to load in a new window.
        params.url = manager.config.appDownloadUrl;
        params.loadType = BackupManager.LOAD_TYPE_NEW_WINDOW;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

}
