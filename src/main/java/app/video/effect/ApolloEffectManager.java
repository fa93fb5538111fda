/*
 * Keeps a downloadable effect resource package in step with the "cms_apollo_effect" CMS entry, and
 * holds the "sve" tuning parameters that are handed to the renderer. The constructor seeds default
 * parameters and registers CmsListener. Each CMS change may override parameters, delete the
 * package, or start a download. downloadEffect handles a finished task: it unzips the file into
 * the effect directory and records the source URL. A package counts as available only while that
 * recorded URL matches the current CMS file_url and the extracted path passes
 * FileSizeFormatter.isValid. Most outcomes end in notifyListener, which posts
 * VideoEffectController.runCallbacks to ThreadManager.
 */
package app.video.effect;

import android.text.TextUtils;


import com.uc.platform.base.util.JsonUtils;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.video.effect.ApolloEffectCmsData;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.cms.model.CmsUrlProvider;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.FileSizeFormatter;
import gu2.ZipExtractUtil;
import fileutil.NuFileNamer;

import java.util.Objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApolloEffectManager {

    /**
     * Defaults that applyCmsParams may overwrite; applyCmsParams and getParamsCopy both hold this
     * instance's monitor while touching it.
     */
    private final HashMap<String, String> params = new HashMap<>();

    /**
     * Save path of the latest download (base URL plus file name); downloadEffect passes it back to
     * finishDownload.
     */
    private String downloadDir;

    private ChangeListener listener;

    public ApolloEffectManager() {
        params.put("sveck_pai_sr_fps_le_i", "35");
        params.put("sveck_a4k_sr_fps_le_i", "35");
        params.put("sveck_pai_sr_speed_le_f", "1.1");
        params.put("sveck_a4k_sr_speed_le_f", "1.1");
        params.put("sveck_pai_sr_res_le_i", "518400");
        params.put("sveck_a4k_sr_res_le_i", "921600");
        params.put("sveck_pai_sr_enable_eq_i", "0"); // 屏蔽原修复
        params.put("sveck_a4k_sr_enable_eq_i", "1"); // 打开4k修复
        params.put("sveck_lut_toning_enable_eq_i", "1"); // 打开调色
        params.put("sve_pfm_max_cost_ms", "40");
        params.put("sve_pfm_max_failed_frame", "50");
        // Registered after the defaults are seeded, so any CMS callback finds them already in
        // place to overwrite.
        CMSService.getInstance().addDataConfigListener("cms_apollo_effect", true, new CmsListener());
    }

    public String getAvailableEffectPath() {
        CMSData<ApolloEffectCmsData> downloadConfig = CMSService.getInstance().getDataConfig("cms_apollo_effect", ApolloEffectCmsData.class);
        // No CMS entry means no usable package, even if extracted files remain on disk.
        if (downloadConfig == null || downloadConfig.getBizDataList() == null || downloadConfig.getBizDataList().size() == 0) {
            return null;
        }
        // Only the first biz data item is consulted. For example, a stored URL from an older
        // config makes this return null until the new package has been extracted and its URL
        // recorded.
        ApolloEffectCmsData config = downloadConfig.getBizDataList().get(0);
        String currentDownloadUrl = SettingFlags.getStringValue("cms_apollo_effect_download_url", null);
        if (TextUtils.equals(currentDownloadUrl, config.file_url) && FileSizeFormatter.isValid(getEffectFilePath())) {
            return getEffectFilePath();
        }
        return null;
    }

    /**
     * Resolves to base URL + "VideoEffect/apolloeffect"; callers append "/" themselves when
     * building resPath.
     */
    public String getEffectFilePath() {
        return getEffectDir() + "apolloeffect";
    }

    private String getEffectDir() {
        return CmsUrlProvider.getInstance().getBaseUrl() + "VideoEffect/";
    }

    static void startDownload(ApolloEffectManager manager, String downloadUrl, String fileName) {
        // The save path includes the file name, and downloadDir is overwritten on every call, so
        // only the latest download's path is kept for downloadEffect.
        manager.downloadDir = CmsUrlProvider.getInstance().getBaseUrl() + fileName;
        HashMap<String, String> extras = new HashMap<>();
        extras.put("biz_type", "video");
        extras.put("biz_stype", "effect");
        DownloadRequest.DownloadRequestBuilder builder = new DownloadRequest.DownloadRequestBuilder();
        builder.setSavePath(manager.downloadDir);
        builder.setUrl(downloadUrl);
        builder.setFileName(fileName);
        builder.setDisplayName(downloadUrl);
        // Resumable, silent download tagged with video/effect extras; QcWebServiceLazyImpl is
        // given this manager and receives the task's state changes.
        builder.setResumable(true);
        builder.setNotifyEnabled(false);
        builder.setExtras(extras);
        DownloadRequest request = builder.build();
        QuarkDownloader.Task task = QuarkDownloader.getInstance().createTask(request);
        task.setStateListener(new QcWebServiceLazyImpl(manager));
        task.start();
    }

    public static void downloadEffect(ApolloEffectManager manager, QuarkDownloader.Task task) {
        String fullPath = task.getFilePath();
        try {
            // The whole effect directory is cleared before extracting, so files from an older
            // package do not mix with the new one; this is skipped when no valid package exists
            // yet.
            if (FileSizeFormatter.isValid(manager.getEffectFilePath())) {
                FileSizeFormatter.delete(manager.getEffectDir());
            }
            ZipExtractUtil.unzip(fullPath, manager.getEffectDir());
            String downloadUrl = task.getUrl();
            // The URL is stored only after a successful unzip, so a failed extraction leaves
            // getAvailableEffectPath returning null for the new config.
            SettingFlags.setStringValue("cms_apollo_effect_download_url", downloadUrl);
            String fileName = NuFileNamer.getFileName(downloadUrl, "");
            QuarkDownloader.getInstance().finishDownload(QuarkDownloader.generateId(downloadUrl, fileName, false), manager.downloadDir, fileName, true);
            notifyListener(manager);
        } catch (Throwable e) {
            // Callbacks still run when extraction or bookkeeping throws.
            notifyListener(manager);
        }
    }

    static void applyCmsParams(ApolloEffectManager manager, String cmsSveParams) {
        // Same monitor as getParamsCopy, so a reader never sees the map in the middle of an
        // update.
        synchronized (manager) {
            if (!TextUtils.isEmpty(cmsSveParams)) {
                try {
                    JSONObject json = new JSONObject(cmsSveParams);
                    // Expects {"items":[{...}]} and reads only the first item; a missing or empty
                    // list, or an item that is not a map, throws and is swallowed by the catch
                    // below.
                    List<?> items = (List<?>) JsonUtils.toMap(json).get("items");
                    Map<?, ?> paramsMap = (Map<?, ?>) items.get(0);
                    for (Map.Entry<?, ?> entry : paramsMap.entrySet()) {
                        // Only String values under keys starting with "sve" are copied. For
                        // example, "sve_pfm_max_cost_ms":"60" overrides the default 40, while a
                        // numeric 60 is skipped. Entries copied before a later exception stay
                        // applied.
                        if (((String) entry.getKey()).startsWith("sve") && entry.getValue() instanceof String) {
                            Objects.toString(entry.getValue());
                            manager.params.put((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                } catch (Throwable e) {
                    // malformed CMS parameters are ignored, defaults stay in place
                }
            }
        }
    }

    static void notifyListener(ApolloEffectManager manager) {
        // The listener is read when the posted task runs, not when it is posted.
        ThreadManager.post(2, () -> {
            ChangeListener changeListener = manager.listener;
            if (changeListener != null) {
                ((VideoEffectController) changeListener).runCallbacks();
            }
        });
    }

    /**
     * Returns a snapshot taken under the monitor, so callers can read or modify it without
     * affecting later CMS updates.
     */
    public synchronized HashMap<String, String> getParamsCopy() {
        return new HashMap<>(params);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Has no methods; notifyListener casts the listener to VideoEffectController, which is the
     * implementation it expects.
     */
    public interface ChangeListener {
    }

    private class CmsListener implements DataConfigListener<ApolloEffectCmsData> {
        @Override
        public void onDataChanged(String s, CMSData<ApolloEffectCmsData> config, boolean remove) {
            ApolloEffectManager manager = ApolloEffectManager.this;
            // A removed entry deletes the extracted package and forgets the recorded URL, so
            // getAvailableEffectPath returns null afterwards.
            if (remove) {
                FileSizeFormatter.delete(manager.getEffectFilePath());
                SettingFlags.setStringValue("cms_apollo_effect_download_url", null);
                notifyListener(manager);
                return;
            }
            if (config == null || config.getBizDataList() == null || config.getBizDataList().size() == 0) {
                notifyListener(manager);
                return;
            }
            // The raw CMS JSON for the same key is reread, so sve parameters are refreshed on
            // every change, even when no download is needed.
            String cmsSveParams = CMSDataManager.getInstance().getJsonString("cms_apollo_effect");
            applyCmsParams(manager, cmsSveParams);
            ApolloEffectCmsData curConfig = config.getBizDataList().get(0);
            String currentDownloadUrl = SettingFlags.getStringValue("cms_apollo_effect_download_url", null);
            // Already up to date: parameters were refreshed above, but listeners are not notified.
            if (TextUtils.equals(currentDownloadUrl, curConfig.file_url) && FileSizeFormatter.isValid(manager.getEffectFilePath())) {
                return;
            }
            // Listeners are told before the download starts; until the new package is extracted,
            // its URL is not recorded, so getAvailableEffectPath returns null.
            notifyListener(manager);
            String downloadUrl = curConfig.file_url;
            startDownload(manager, downloadUrl, NuFileNamer.getFileName(downloadUrl, ""));
        }
    }
}
