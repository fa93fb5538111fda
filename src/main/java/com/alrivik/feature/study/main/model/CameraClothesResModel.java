package com.alrivik.feature.study.main.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.main.certificate.model.ClothesGroup;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Resolves the local directory that holds the sub-cloth resources used by the clothes-change
 * algorithm. The resources arrive with the CMS entry "camera_selfie_clothes_res" (the same entry
 * ClothesModel.ClothesModelFactory reads the clothes groups from); CMS unpacks the entry's image
 * pack and reports where it was saved.
 *
 * WalleCertificateTask passes the directory on as "_subcloth_dir_cache_path". An empty result
 * means "no clothes resource", which makes the caller keep its previous key and send a plain
 * enhance request.
 */
public final class CameraClothesResModel {

    public static final String CMS_KEY = "camera_selfie_clothes_res";

    private CameraClothesResModel() {
    }

    /**
     * Emits the resource directory, or "" when none is available. A non-empty currentKey that
     * still names an existing directory is reused without asking CMS again. Runs on the io
     * scheduler because CMS may read its cache from disk.
     */
    public static Single<String> getClothesAlgConfig(final String currentKey) {
        return Single.fromCallable(() -> resolve(currentKey)).subscribeOn(Schedulers.io());
    }

    /** Synchronous form of {@link #getClothesAlgConfig(String)}. */
    public static String resolve(String currentKey) {
        if (isUsableDir(currentKey)) {
            return currentKey;
        }
        String packPath = readPackPath();
        return isUsableDir(packPath) ? packPath : "";
    }

    private static String readPackPath() {
        try {
            CMSMultiData<ClothesGroup> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, ClothesGroup.class);
            if (data == null || data.isInAssets()) {
                // A pack that only exists inside the apk assets cannot be handed to the
                // algorithm as a file path.
                return "";
            }
            String path = data.getImagePackSavePath();
            return path == null ? "" : path;
        } catch (Throwable t) {
            return "";
        }
    }

    private static boolean isUsableDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory();
    }
}
