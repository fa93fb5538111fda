package com.meltabex.homepage.model.navi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fileutil.FileSizeFormatter;

import assetutils.AssetFileUtils;

import appcontext.AppContextHolder;
import logging.Logger2;

public class SKHomeNaviModel implements MultiDataConfigListener<SKHomeNaviConfig> {
    private static transient ISurgeon $surgeonFlag;
    private volatile boolean initialized;
    private final Object lock = new Object();

    public static void notifyDataChanged(SKHomeNaviModel model) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{model});
        }
    }

    public static SKHomeNaviModel getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (SKHomeNaviModel) $surgeonFlag.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.get();
    }

    private void loadConfig() {
        if (!InstrumentAPI.support($surgeonFlag, "3")) {
            try {
                long startTime = System.currentTimeMillis();
                ULog.i("SKHomeNaviModel", "CameraHomeNaviModel init start");
                CMSMultiData<SKHomeNaviConfig> data = CMSService.getInstance().getMultiDataConfig("cms_head_navi", SKHomeNaviConfig.class);
                if (data == null) {
                    ULog.i("SKHomeNaviModel", "CameraHomeNaviModel init, remote cms data is empty, use local default");
                    data = CMSService.getInstance().getMultiHardcodeDataConfig("cms_head_navi", SKHomeNaviConfig.class);
                }
                parseConfig(data);
                ULog.i("SKHomeNaviModel", "CameraHomeNaviModel init costs " + (System.currentTimeMillis() - startTime) + "");
            } catch (Exception e) {
                Logger2.error("", e);
                ULog.e("SKHomeNaviModel", "init parse data failed", e);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_head_navi", false, this);
            return;
        }
        $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
    }

    private static SKHomeNaviConfig parseConfig(CMSMultiData<SKHomeNaviConfig> data) {
        String assetSavePath;
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (SKHomeNaviConfig) $surgeonFlag.surgeon$dispatch("6", new Object[]{data});
        }
        if (data == null || data.getBizDataList() == null || data.getBizDataList().size() <= 0) {
            return null;
        }
        if (!data.isInAssets()) {
            assetSavePath = data.getImagePackSavePath();
        } else {
            assetSavePath = InstrumentAPI.support($surgeonFlag, "9")
                    ? (String) $surgeonFlag.surgeon$dispatch("9", new Object[0])
                    : AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator + "cms_head_navi";
            File imgPkaDir = new File(assetSavePath);
            File checkSumFile = new File(imgPkaDir, data.getCheckSum());
            // the bundled image pack is copied out of the assets again when it is missing or outdated
            if (!imgPkaDir.exists() || imgPkaDir.list() == null || imgPkaDir.list().length == 0 || !checkSumFile.exists()) {
                if (imgPkaDir.exists()) {
                    try {
                        ULog.i("SKHomeNaviModel", "delete local default directory");
                        FileSizeFormatter.deleteDir(imgPkaDir);
                    } catch (Exception e) {
                    }
                }
                if (InstrumentAPI.support($surgeonFlag, "10")) {
                    $surgeonFlag.surgeon$dispatch("10", new Object[]{data, assetSavePath});
                } else {
                    File fileSaveDir = new File(assetSavePath);
                    List<File> copiedFiles = new ArrayList<>();
                    if (!fileSaveDir.exists()) {
                        fileSaveDir.mkdirs();
                    }
                    File checkSumFile2 = new File(assetSavePath, data.getCheckSum());
                    try {
                        String assetPath = data.getImagePackSavePath();
                        String[] assetPaths = AppContextHolder.getContext().getAssets().list(data.getImagePackSavePath());
                        if (assetPaths == null || assetPaths.length == 0) {
                            ULog.e("SKHomeNaviModel", "copyHardcodeImgPack assetPaths is null, this should never happen, assetPath: " + assetPath);
                        } else {
                            for (String imgName : assetPaths) {
                                File copiedFile = new File(assetSavePath, imgName);
                                copiedFiles.add(copiedFile);
                                AssetFileUtils.copyAssetFile(AppContextHolder.getAppContext(), assetPath + "" + imgName, copiedFile.getAbsolutePath());
                            }
                            checkSumFile2.createNewFile();
                        }
                    } catch (Exception e2) {
                        ULog.e("SKHomeNaviModel", "copyHardcodeImgPack exception occurred, clean up data", e2);
                        for (File copiedFile2 : copiedFiles) {
                            copiedFile2.delete();
                        }
                        checkSumFile2.delete();
                    }
                }
            }
        }
        SKHomeNaviConfig config = data.getBizDataList().get(0);
        try {
            File saveDir = new File(assetSavePath);
            ULog.i("SKHomeNaviModel", "parse data: save dir exists: " + saveDir.exists() + ", file count: " + (saveDir.list() != null ? Objects.requireNonNull(saveDir.list()).length : -1) + " dir: " + saveDir);
        } catch (Exception e3) {
            ULog.e("SKHomeNaviModel", "get image save stat failed!", e3);
        }
        boolean hasEnabledItems = false;
        if (config.body != null && !config.body.isEmpty()) {
            hasEnabledItems = false;
            for (SKHomeNaviConfig.Body body : config.body) {
                if (!(body.plan == null || body.plan.isEmpty())) {
                    for (SKHomeNaviConfig.Item item : body.plan) {
                        File imageFile = new File(assetSavePath, item.image);
                        if (InstrumentAPI.support($surgeonFlag, "7")) {
                            $surgeonFlag.surgeon$dispatch("7", new Object[]{item, imageFile});
                            continue;
                        }
                        // point the item at the local image, or clear it when the file is missing
                        if (imageFile.exists()) {
                            item.image = imageFile.getAbsolutePath();
                        } else {
                            item.image = "";
                        }
                    }
                    hasEnabledItems = true;
                }
            }
        }
        if (!hasEnabledItems) {
            return null;
        }
        return config;
    }

    public void init() {
        if (!InstrumentAPI.support($surgeonFlag, "5")) {
            synchronized (this.lock) {
                if (!this.initialized) {
                    this.initialized = true;
                    loadConfig();
                } else {
                    return;
                }
            }
            notifyDataChanged(this);
            return;
        }
        $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
    }

    @Override
    public void onMultiDataChanged(String name, CMSMultiData<SKHomeNaviConfig> data, boolean fromRemote) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this, name, data, Boolean.valueOf(fromRemote)});
            return;
        }
        ThreadManager.execute(() -> handleMultiDataChanged(this, data));
    }

    private SKHomeNaviModel() {
    }

    private static final class InstanceHolder {
        private static final SKHomeNaviModel INSTANCE = new SKHomeNaviModel();

        static SKHomeNaviModel get() {
            return INSTANCE;
        }
    }

    public static void handleMultiDataChanged(SKHomeNaviModel model, CMSMultiData data) {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{model, data});
            return;
        }
        SKHomeNaviConfig navi = parseConfig(data);
        if (navi != null) {
            // waits for a running init to finish
            synchronized (model.lock) {
            }
            ThreadManager.post(2, () -> notifyDataChanged(model));
        }
    }
}
