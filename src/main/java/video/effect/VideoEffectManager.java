/*
 * Manages video filter effects for a player. It loads the effect list from a file under the
 * resource root or from a bundled asset, and puts a no-effect entry at index 0. It registers all
 * filters on a renderer and switches between them by index through PlayerOptionHelper commands,
 * while selectedIndex, currentFilter and renderer track what is applied across calls. The same
 * singleton drives the enhancement filter parameters, the target frame rate and an availability
 * check that records each condition into params.
 */
package video.effect;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.ui.resource.ResourceUtil;

import app.files.FileUtils;
import appcontext.AppContextHolder;
import platform.UrlUtils;
import util.StringUtils;
import cms.CmsConfig;
import playeroption.PlayerOptionHelper;
import util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEffectManager implements ResourceManager.Listener {
    private static final String EFFECT_NONE = "original";
    /**
     * Index into effects; 0 is the no-effect entry.
     */
    private int selectedIndex = 0;
    private ArrayList<EffectItem> effects;
    /**
     * Raw JSON text of the effect list, cleared together with effects on reload.
     */
    private String effectJson;
    /**
     * Id of the filter last enabled; set to empty after index 0 is chosen.
     */
    private String currentFilter;
    private FilterHelper filterHelper;
    private ResourceManager resourceManager;
    /**
     * Renderer that last had every filter registered; any other renderer triggers registration
     * again.
     */
    private VideoPlayerCore renderer = null;
    /**
     * Set once loadEffects builds a path under a non-empty effect root; while it is false,
     * getEffects reloads.
     */
    private boolean effectFromFile = false;
    /**
     * Starts at -1; updateEnhancement flips it to 0, then 1, 0, 1 and so on.
     */
    private int animeSwitch = -1;
    private DeviceChecker deviceChecker;
    /**
     * cmsChecked makes the device check in isEnhancedAvailable run once, and deviceAllowed keeps
     * its result.
     */
    private boolean cmsChecked = false;
    private boolean deviceAllowed = false;

    /**
     * Condition flags written by isEnhancedAvailable as "1" or "0"; getParams hands out this same
     * map.
     */
    @NonNull
    private Map<String, String> params = new HashMap<>();

    /**
     * Holder class: the instance, and so the constructor, is created on the first getInstance
     * call.
     */
    static final class InstanceHolder {
        private static final VideoEffectManager instance = new VideoEffectManager();

        static VideoEffectManager getInstance() {
            return instance;
        }
    }

    public static VideoEffectManager getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * resourceManager must exist before loadEffects, which reads its effect root.
     */
    public VideoEffectManager(){
        filterHelper = new FilterHelper();
        resourceManager = new ResourceManager();
        resourceManager.addListener(this);
        deviceChecker = DeviceChecker.InstanceHolder.getInstance();
        loadEffects();
    }

    public void applyEffect(VideoPlayerCore renderer, int index, PlayerCallBackData callbackData) {
        // Without the interpolation feature, the target fps is reset to 0 when the CMS switch and
        // device support allow it.
        if (!UrlUtils.isFeatureEnabled("ro.global.feature.video_interpolation")) {
            resetTargetFps(renderer);
        }

        // On a new renderer each filter is removed, added with resPath set to the resource dir,
        // then disabled, leaving all registered but off. Example: config a=1 with dir /res/ gives
        // id;a=1&resPath=/res/. The loop also covers the index 0 entry.
        if (this.renderer != renderer) {
            this.renderer = renderer;
            final String dir = resourceManager.getResourceDir() + "/";
            for (EffectItem effect : effects) {
                String config = effect.config + "&resPath=" + dir;
                String filterInfo = effect.id + ';' + config;
                String id = effect.id;
                PlayerOptionHelper.sendCommand(renderer, "rw.instance.remove_filter", id);
                PlayerOptionHelper.sendCommand(renderer, "rw.instance.add_filter", filterInfo);
                PlayerOptionHelper.sendCommand(renderer, "rw.instance.disable_filter", id);
            }
        }

        // Out-of-range index: registration above still happens, but the selection and the callback
        // stay as they were.
        if (index >= effects.size()) {
            return;
        }

        // 不使用滤镜
        if (index == 0) {
            // Index 0 turns off the current filter and clears the selection, leaving the others
            // registered and disabled.
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.disable_filter", currentFilter);
            selectedIndex = 0;
            currentFilter = "";
            if (callbackData != null) {
                callbackData.setEffectEnabled(false);
            }
            return;
        }
        // 使用滤镜
        EffectItem effect = effects.get(index);
        String filterInfo = effect.id + ';' + effect.config;
        String id = effect.id;
        // Re-selecting the active filter just re-enables it and pushes its config again, skipping
        // the disable step; the config sent here has no resPath.
        if (this.currentFilter != null && this.currentFilter.equals(id)) {
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.enable_filter", id);
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.update_filter_parameters", filterInfo);
            selectedIndex = index;
        } else {
            // 先disable之前应用的滤镜
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.disable_filter", currentFilter);
            // enable滤镜
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.enable_filter", id);
            // 更新滤镜属性
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.update_filter_parameters", filterInfo);
            // currentFilter moves only after the old filter is disabled and the new one enabled
            // and updated, so the next switch disables the right one.
            currentFilter = id;
            selectedIndex = index;
        }
        if (callbackData != null) {
            callbackData.setEffectEnabled(true);
        }
    }

    public void initRenderer(VideoPlayerCore renderer) {
        filterHelper.init(renderer);
    }

    /**
     * Same CMS and support gates as boostTargetFps, but sets the target back to 0.
     */
    public void resetTargetFps(VideoPlayerCore renderer) {
        if (CmsConfig.getBoolean("intelligent_cinema_high_fps_enable", false)) {
            if (UrlUtils.isHighFpsSupported()) {
                PlayerOptionHelper.sendCommand(renderer, "rw.instance.set_target_fps", "0");
            }
        }
    }

    /**
     * 更新智能影院参数
     *
     * @param renderer 当前渲染器
     */
    public void updateEnhancement(VideoPlayerCore renderer) {
        if (resourceManager == null) return;

        // The lambda's params is the updater argument, not this class's map; the lambda adds
        // resPath to whatever map filterHelper.apply passes in.
        FilterHelper.ParamUpdater updater = params -> {
            Map<String, String> map = params.params;
            String dir = resourceManager.getResourceDir() + "/";
            map.put("resPath", dir);
        };
        HashMap<String, String> map = resourceManager.getParamMap();
        filterHelper.apply(renderer, updater, map);
        // Flipped on every call, even when the command below is not sent. Example: a first call
        // with anime name x sends VideoEnhanced1:VideoEnhanced;x&playAnimeSwitch=0, and the next
        // call sends the same with 1.
        animeSwitch = (animeSwitch == 0) ? 1 : 0;
        StringBuilder builder = new StringBuilder();
        builder.append("VideoEnhanced1:VideoEnhanced;");
        // Sent only in v1 mode, with VideoEnhanced on and VideoEnhanced2 off.
        if (!UrlUtils.isFlagEnabled("VideoEnhanced2") && UrlUtils.isFlagEnabled("VideoEnhanced")) {
            AiAnimationManager manager = AiAnimationManager.InstanceHolder.instance;
            builder.append(manager.getAnimeName()).append("&playAnimeSwitch=").append(animeSwitch);
            String param = builder.toString();
            PlayerOptionHelper.sendCommand(renderer, "rw.instance.update_filter_parameters", param);
        }
    }

    /**
     * 提高目标帧率到60fps
     *
     * @param renderer 当前渲染器
     */
    public void boostTargetFps(VideoPlayerCore renderer) {
        if (CmsConfig.getBoolean("intelligent_cinema_high_fps_enable", false)) {
            if (UrlUtils.isHighFpsSupported()) {
                PlayerOptionHelper.sendCommand(renderer, "rw.instance.set_target_fps", "60");
            }
        }
    }

    /**
     * 获取智能影院参数映射
     *
     * @return 智能影院参数映射
     */
    @NonNull
    public Map<String, String> getParams() {
        // Reflects whatever the last isEnhancedAvailable wrote; callers get the live map.
        return params;
    }

    /**
     * 获取当前应用的滤镜名字，如无，则返回空字符串
     *
     * @return 当前应用的滤镜名字
     */
    public String getCurrentName() {
        // Index 0 maps to the localized close label; an index past the list gives an empty string.
        if (selectedIndex == 0) {
            return ResourceUtil.getString(R.string.video_setting_itme_video_effect_close);
        }
        if (effects == null || selectedIndex >= effects.size()) {
            return "";
        }
        return effects.get(selectedIndex).name;
    }

    /**
     * 获取当前应用的滤镜索引，如无，则返回零
     *
     * @return 当前应用的滤镜索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 获取当前应用的滤镜key，如无，则返回空字符串
     *
     * @return 当前应用的滤镜key
     */
    public String getCurrentKey() {
        // Index 0 maps to EFFECT_NONE; otherwise it returns the key of the selected item, or empty
        // when out of range.
        if (selectedIndex == 0) {
            return EFFECT_NONE;
        }
        if (effects == null || selectedIndex >= effects.size()) {
            return "";
        }
        return effects.get(selectedIndex).key;
    }

    /**
     * 获取滤镜
     *
     * @return 滤镜列表
     */
    public List<EffectItem> getEffects() {
        // path always has text because of the suffix, so only effectFromFile decides. A reload
        // clears the cache and reads again from disk, while selectedIndex is kept.
        String effectRoot = resourceManager.getEffectRoot();
        String path = effectRoot + "/effect.json";
        if (!TextUtils.isEmpty(path) && !effectFromFile) {
            effects = null;
            effectJson = null;
            loadEffects();
        }
        return effects;
    }

    /**
     * 根据index获取对应滤镜的key
     *
     * @param index 由于有默认的无滤镜选项，所以index = 0时返回EFFECT_NONE
     *
     * @return 滤镜的key
     */
    public String getKeyAt(int index) {
        if (index == 0) {
            return EFFECT_NONE;
        }

        if (effects == null || index >= effects.size()) {
            return "";
        }

        return effects.get(index).key;
    }

    /**
     * 判断智能影院是否可用
     */
    public boolean isEnhancedAvailable() {
        // The result is true only with the phone switch on, v2 or v1 available, hwa off, the
        // device allowed and both guide images present; each input is written into params along
        // the way.
        AiAnimationManager manager = AiAnimationManager.InstanceHolder.instance;
        boolean phoneEnable = manager.isAiEnabled();
        params.put("ai_condition_cms_switch", phoneEnable ? "1" : "0");
        boolean v2Enable = UrlUtils.isFlagEnabled("VideoEnhanced2");
        // v2 also needs the resource directory to exist, and v1 needs VideoEnhanced without
        // VideoEnhanced2, so the two never hold together.
        v2Enable = v2Enable && FileUtils.isPathExists(resourceManager.getResourceDir());
        params.put("ai_condition_support_v2", v2Enable ? "1" : "0");
        boolean v1Enable = !UrlUtils.isFlagEnabled("VideoEnhanced2") && UrlUtils.isFlagEnabled("VideoEnhanced");
        params.put("ai_condition_support_v1", v1Enable ? "1" : "0");
        boolean enable = phoneEnable && (v2Enable || v1Enable);
        String hwaEnable = CMSService.getInstance().getParamConfig("cms_video_new_render_hwa_enable", "0");
        boolean hwa = "1".equals(hwaEnable);
        params.put("ai_condition_hwa_enable", hwa ? "1" : "0");
        enable = enable & !hwa;
        boolean deviceOk = deviceAllowed;
        // The model lists and memory are checked on the first call only: the use list allows, the
        // forbid list denies, and otherwise memory over the threshold decides. Later calls reuse
        // deviceAllowed, and the list and memory flags keep their first values.
        if (!cmsChecked) {
            cmsChecked = true;
            String currentModel = Build.MODEL;
            if (deviceChecker.isInUseList(currentModel)) {
                deviceOk = true;
                params.put("ai_condition_in_use_list", "1");
            } else {
                params.put("ai_condition_in_use_list", "0");
                if (deviceChecker.isInForbidList(currentModel)) {
                    params.put("ai_condition_in_forbid_list", "1");
                    deviceOk = false;
                } else {
                    params.put("ai_condition_in_forbid_list", "0");
                    // Total memory is divided by 1024 before comparing; for example, 8388608
                    // becomes 8192.
                    long memory = ScreenUtil.getTotalMemory() / 1024L;
                    if (memory > deviceChecker.getMemoryThreshold()) {
                        params.put("ai_condition_memory_satisfy", "1");
                        deviceOk = true;
                    } else {
                        params.put("ai_condition_memory_satisfy", "0");
                        deviceOk = false;
                    }
                }
            }
            deviceAllowed = deviceOk;
        }
        params.put("ai_condition_can_use", deviceOk ? "1" : "0");
        enable = enable && deviceOk;

        String horizontalImagePath = manager.getHorizontalGuideImage();
        String verticalImagePath = manager.getVerticalGuideImage();
        // imageExist is true when the path is empty, which leads to a ready flag of 0 and a false
        // result.
        boolean imageExist = TextUtils.isEmpty(horizontalImagePath);
        boolean imageExistVertical = TextUtils.isEmpty(verticalImagePath);
        //引导页图片未下载时，将enhanced=0
        params.put("ai_condition_guide_image_horizontal_ready", imageExist ? "0" : "1");
        params.put("ai_condition_guide_image_vertical_ready", imageExistVertical ? "0" : "1");

        if (enable) {
            enable = !imageExist && !imageExistVertical;
        }

        return enable;
    }

    /**
     * Needs both the CMS switch set to 1 and the rendering filter feature.
     */
    public boolean isApolloEffectEnabled() {
        boolean apolloEffectEnable = "1".equals(CMSService.getInstance().getParamConfig("cms_apollo_effect_switch", "0")) &&
                UrlUtils.isFeatureEnabled("ro.global.feature.rendering_filter");
        return apolloEffectEnable;
    }

    /**
     * Builds the list only while effects is null, otherwise returns the cached list. The file
     * under the effect root is read first, and an empty read, or one that is not an object holding
     * an "effects" array, falls back to the bundled asset. With
     * n valid entries the result has size n+1.
     */
    public List<EffectItem> loadEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
            if (effectJson == null) {
                String effectRoot = resourceManager.getEffectRoot();
                // With an empty effect root the file is skipped and the asset is used.
                if (!TextUtils.isEmpty(effectRoot)) {
                    String jsonPath = effectRoot + "/" + "effect.json";
                    effectJson = FileUtils.readText(jsonPath);
                    // Set whenever the path was built, even if the read came back empty and the
                    // asset was used instead.
                    effectFromFile = true;
                }
                if (StringUtils.isEmpty(effectJson) || !isValidEffectJson(effectJson)) {
                    effectJson = FileUtils.readAssetAsString("apolloeffect/effect.json",
                            AppContextHolder.getContext());
                }
            }

            try {
                // A parse failure stops the loop; items added before it stay, and the final list
                // holds only those plus the no-effect entry.
                JSONObject root = new JSONObject(effectJson);
                JSONArray effectArray = root.getJSONArray("effects");
                for (int i = 0; i < effectArray.length(); i++) {
                    JSONObject json = effectArray.getJSONObject(i);
                    EffectItem item = new EffectItem(
                            json.optString("id", ""),
                            json.optString("name", ""),
                            json.optString("config", ""),
                            json.optString("res", ""),
                            json.optString("stat", "")
                    );
                    // Entries missing id or name are skipped. Example: three entries, one without
                    // a name, give a final list of three.
                    if (!TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(item.name)) {
                        effects.add(item);
                    }
                }

            } catch (Exception ignored) {}

            ArrayList<EffectItem> list = new ArrayList<>();
            // The no-effect entry has an empty id and config and carries EFFECT_NONE as its last
            // argument.
            list.add(new EffectItem("", ResourceUtil.getString(R.string.video_setting_itme_video_effect_close), "", "", EFFECT_NONE));
            for (EffectItem effect : effects) {
                list.add(effect);
            }
            effects = list;
        }
        return effects;
    }

    public void applyCurrentEffect(VideoPlayerCore renderer, PlayerCallBackData data) {
        // Reapplies the stored index, which also registers all filters if this renderer is new.
        applyEffect(renderer, selectedIndex, data);
    }

    /**
     * True only when the text parses as an object holding an effects array; any exception means
     * false.
     */
    private static boolean isValidEffectJson(String json) {
        try {
            new JSONObject(json).getJSONArray("effects");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
