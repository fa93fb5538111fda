/*
 * Singleton that owns the selectable video effect list and sends filter commands to players
 * through PlayerOptionHelper. loadEffects builds the list from the downloaded package's
 * effect.json or from the bundled asset, and always puts an "off" entry at index 0, which the
 * selection methods treat as "no filter". The chosen index is persisted in SettingFlags.
 * applyEffect has two paths. Scene mode records a FilterState per player under lock and adds,
 * removes or updates a single filter. The other path loads every filter, disabled, into a newly
 * active player and then toggles them. The class also evaluates AI enhancement eligibility,
 * recording each check in conditionParams, and reruns its registered callbacks when
 * ApolloEffectManager reports changes.
 */
package app.video.effect;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import fileutil.FileSizeFormatter;
import cms.CmsConfig;
import playeroption.PlayerOptionHelper;
import util.ScreenUtil;
import util.StringUtils2;
import appcontext.AppContextHolder;
import deviceconfig.ColorResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频特效控制器，负责管理视频特效配置、滤镜参数、渲染状态以及平台能力判断。
 */
public class VideoEffectController implements ApolloEffectManager.ChangeListener {

    /**
     * The JVM initializes this holder class on the first getShared call, so the shared controller
     * is created lazily and only once.
     */
    static final class InstanceHolder {
        private static final VideoEffectController instance = new VideoEffectController();

        static VideoEffectController getInstance() {
            return instance;
        }
    }

    public static VideoEffectController getShared() {
        return InstanceHolder.getInstance();
    }

    /**
     * Effect entries, with the "off" item at index 0; loadEffects replaces the list wholesale, and
     * scene-mode selection and getEffectList read it under lock.
     */
    private ArrayList<VideoItem> effects;

    /**
     * Cached config text; loadEffects reads files only while this is null, and getEffectList
     * clears it to force a reread.
     */
    private String configJson;

    private int activeIndex = 0;

    /**
     * Player that last received filters: in scene mode, the player holding the selected filter;
     * otherwise, the player already preloaded with all filters. Cleared when that player's filter
     * is removed or disabled.
     */
    private VideoPlayerCore activePlayer = null;

    /**
     * Guards effects, playerStates and activePlayer in the scene-mode path and in the public
     * per-player methods.
     */
    private final Object lock = new Object();

    /**
     * Weak keys let a player's entry disappear once the player is no longer strongly referenced
     * elsewhere.
     */
    private final Map<VideoPlayerCore, FilterState> playerStates = new WeakHashMap<>();
    private static final class FilterState {
        private final String name;
        private final String param;
        /**
         * True when the add command was not confirmed, so the player has no live filter under this
         * name; removal commands are skipped, and the next scene-mode apply re-adds it.
         */
        private final boolean pending;

        FilterState(String name, String param, boolean pending, FilterStateMarker marker) {
            this.name = name;
            this.param = param;
            this.pending = pending;
        }
    }

    /**
     * Id of the selected filter; "" after selecting off, and null before any selection.
     */
    private String activeFilterName;

    private ApolloEffectManager effectManager;

    /**
     * Set once the list was read from a downloaded effect.json, so getEffectList stops reloading.
     */
    private boolean fromCmsPath = false;

    /**
     * -1 until the first applyRenderHelper call, then alternates 0, 1, 0, and so on.
     */
    private int playAnimeSwitch = -1;

    /**
     * Memo for checkAiCondition: the device checks run once, and aiEnabled holds their result.
     */
    private boolean conditionChecked = false;

    private boolean aiEnabled = false;

    private EffectRenderer effectRenderer = new EffectRenderer();

    private BackupStats deviceFilter;

    private final CopyOnWriteArrayList<Runnable> callbacks = new CopyOnWriteArrayList<>();

    @NonNull
    private Map<String, String> conditionParams = new HashMap();

    public VideoEffectController() {
        effectManager = new ApolloEffectManager();
        effectManager.setListener(this);
        deviceFilter = BackupStats.ActionRunner.getInstance();
        // loadEffects always leaves at least the off entry, so index 0 is valid from here on.
        loadEffects();
        int storedIndex = SettingFlags.getIntValue("video_apollo_effect_active_index", 0);
        // A stored index past the end (for example 5 when the current list has 3 entries) is reset
        // to 0 and written back.
        if (storedIndex < 0 || storedIndex >= this.effects.size()) {
            saveActiveIndex(0);
        } else {
            activeIndex = storedIndex;
        }
    }

    private void saveActiveIndex(int index) {
        activeIndex = index;
        SettingFlags.setIntValue("video_apollo_effect_active_index", index);
    }

    /**
     * Builds "id;config&resPath=<effect path>/", adding "&" only when config lacks one and
     * skipping config when it is empty. For example, id "lut1" with config "s=2" gives
     * "lut1;s=2&resPath=.../apolloeffect/", and an empty config gives
     * "lut1;resPath=.../apolloeffect/".
     */
    private String buildFilterParams(VideoItem effectItem) {
        StringBuilder builder = new StringBuilder(effectItem.id);
        builder.append(";");

        final String baseConfig = effectItem.config;
        if (!TextUtils.isEmpty(baseConfig)) {
            builder.append(baseConfig);
            if (!baseConfig.endsWith("&")) {
                builder.append("&");
            }
        }

        builder.append("resPath=").append(effectManager.getEffectFilePath()).append("/");
        return builder.toString();
    }

    /**
     * Runs the device checks in order and stops at the first decisive one: an allow-listed model
     * gives true, a forbid-listed model gives false, otherwise total memory divided by 1024 must
     * exceed deviceFilter's threshold. Keys for steps not reached are not written; for example, an
     * allow-listed model records only "ai_condition_in_use_list"=1. Later calls return the cached
     * aiEnabled without touching conditionParams.
     */
    private boolean checkAiCondition() {
        if (!conditionChecked) {
            conditionChecked = true;
            String model = Build.MODEL;
            if (deviceFilter.isInAllowList(model)) {
                aiEnabled = true;
                conditionParams.put("ai_condition_in_use_list", "1");
                return true;
            } else {
                conditionParams.put("ai_condition_in_use_list", "0");
            }
            if (deviceFilter.isInForbidList(model)) {
                aiEnabled = false;
                conditionParams.put("ai_condition_in_forbid_list", "1");
                return false;
            } else {
                conditionParams.put("ai_condition_in_forbid_list", "0");
            }
            long memorySize = ScreenUtil.getTotalMemory() / 1024;
            if (memorySize > deviceFilter.getMemoryThreshold()) {
                aiEnabled = true;
                conditionParams.put("ai_condition_memory_satisfy", "1");
                return true;
            } else {
                conditionParams.put("ai_condition_memory_satisfy", "0");
                return false;
            }
        } else {
            return aiEnabled;
        }
    }

    /**
     * Callers hold lock. Falls back to activeFilterName when the player has no recorded state but
     * is the active one. Sends remove only when a name exists and is not pending, since a pending
     * filter was never added. Always drops the state, clears activePlayer for this player and
     * marks callBackData disabled.
     */
    private void removePlayerFilter(VideoPlayerCore player, PlayerCallBackData callBackData) {
        FilterState state = playerStates.remove(player);
        String filterNameToRemove = state == null ? null : state.name;
        if (TextUtils.isEmpty(filterNameToRemove) && activePlayer == player) {
            filterNameToRemove = activeFilterName;
        }
        if (!TextUtils.isEmpty(filterNameToRemove) && (state == null || !state.pending)) {
            PlayerOptionHelper.sendCommand(player, "rw.instance.remove_filter", filterNameToRemove);
        }
        if (activePlayer == player) {
            activePlayer = null;
        }
        if (callBackData != null) {
            callBackData.setEffectEnabled(false);
        }
    }

    public void runCallbacks() {
        // CopyOnWriteArrayList iterates a snapshot, so callbacks added or removed during this pass
        // do not affect it.
        for (Runnable runnable : callbacks) {
            try {
                runnable.run();
            } catch (Throwable e) {
                // one failing callback must not stop the others
            }
        }
    }

    /**
     * Applies the selected effect to the player while keeping track of per-player state.
     */
    public void applyEffect(VideoPlayerCore player, int index, PlayerCallBackData callBackData, boolean isScene) {
        // Without the interpolation feature, resetTargetFps is called first, in either mode and
        // even when index is out of range.
        if (!ColorResources.isFeatureEnabled("ro.global.feature.video_interpolation")) {
            resetTargetFps(player);
        }
        if (isScene) {
            synchronized (lock) {
                if (index < 0 || index >= effects.size()) {
                    return;
                }
                // Index 0 means off: the player's filter is removed and the selection cleared.
                if (index == 0) {
                    removePlayerFilter(player, callBackData);
                    saveActiveIndex(0);
                    activeFilterName = "";
                } else {
                    VideoItem effectItem = effects.get(index);
                    // Stored form used to detect parameter changes; unlike buildFilterParams, it
                    // has no resPath.
                    String targetParam = effectItem.id + ";" + effectItem.config;
                    FilterState previousState = playerStates.get(player);
                    String previousName = previousState == null ? null : previousState.name;
                    // For a new filter name, the new filter is added first, and the previous one
                    // is removed only after that add succeeded and only if it was live, so a
                    // failed add keeps the old filter playing.
                    if (previousState == null || !TextUtils.equals(previousName, effectItem.id)) {
                        boolean addSuccess = PlayerOptionHelper.sendCommand(player, "rw.instance.add_filter", buildFilterParams(effectItem));
                        if (addSuccess && previousState != null && !TextUtils.isEmpty(previousName) && !previousState.pending) {
                            PlayerOptionHelper.sendCommand(player, "rw.instance.remove_filter", previousName);
                        }
                        // State is replaced when the add worked or when no live filter would be
                        // lost. For example, with "A" live, a failed add of "B" leaves the state
                        // at "A"; with no previous state, a failed add records "B" as pending for
                        // a retry.
                        if (addSuccess || previousState == null || TextUtils.isEmpty(previousName) || previousState.pending) {
                            playerStates.put(player, new FilterState(effectItem.id, targetParam, !addSuccess, null));
                        }
                    } else {
                        // Same name as before: a pending filter is re-added, and a live one gets
                        // update_filter_parameters only when its stored param differs; the state
                        // changes only if that command succeeds.
                        if (previousState.pending) {
                            boolean addSuccess = PlayerOptionHelper.sendCommand(player, "rw.instance.add_filter", buildFilterParams(effectItem));
                            playerStates.put(player, new FilterState(effectItem.id, targetParam, !addSuccess, null));
                        } else if (!TextUtils.equals(previousState.param, targetParam)) {
                            boolean updateSuccess = PlayerOptionHelper.sendCommand(player, "rw.instance.update_filter_parameters", targetParam);
                            if (updateSuccess) {
                                playerStates.put(player, new FilterState(effectItem.id, targetParam, false, null));
                            }
                        }
                    }
                    // The selection is recorded and callBackData enabled whether or not the
                    // commands above succeeded.
                    activePlayer = player;
                    activeFilterName = effectItem.id;
                    saveActiveIndex(index);
                    if (callBackData != null) {
                        callBackData.setEffectEnabled(true);
                    }
                }
            }
            return;
        }

        // The first call for a new player loads every entry: each is removed, added with its
        // resPath and left disabled, so later choices only need enable, disable and parameter
        // updates. For example, id "lut1" with config "s=2" is added as
        // "lut1;s=2&resPath=.../apolloeffect/".
        if (activePlayer != player) {
            activePlayer = player;
            final String effectFilePath = effectManager.getEffectFilePath() + "/";
            for (VideoItem item : effects) {
                String itemParams = item.id + ";" + item.config + "&resPath=" + effectFilePath;
                final String itemName = item.id;
                PlayerOptionHelper.sendCommand(player, "rw.instance.remove_filter", itemName);
                PlayerOptionHelper.sendCommand(player, "rw.instance.add_filter", itemParams);
                PlayerOptionHelper.sendCommand(player, "rw.instance.disable_filter", itemName);
            }
        }
        if (index < 0 || index >= effects.size()) {
            return;
        }
        if (index == 0) {
            // Disables whatever was selected and clears the name; the filters stay loaded in the
            // player.
            PlayerOptionHelper.sendCommand(player, "rw.instance.disable_filter", activeFilterName);
            saveActiveIndex(0);
            activeFilterName = "";
            if (callBackData != null) {
                callBackData.setEffectEnabled(false);
            }
            return;
        }

        VideoItem effectItem = effects.get(index);
        String targetParam = effectItem.id + ";" + effectItem.config;
        // Switching filters disables the old one (null or "" when none was chosen), then enables
        // and re-parameterizes the new one; reselecting the same id only re-enables it and
        // refreshes its parameters.
        if (activeFilterName == null || !activeFilterName.equals(effectItem.id)) {
            PlayerOptionHelper.sendCommand(player, "rw.instance.disable_filter", activeFilterName);
            PlayerOptionHelper.sendCommand(player, "rw.instance.enable_filter", effectItem.id);
            PlayerOptionHelper.sendCommand(player, "rw.instance.update_filter_parameters", targetParam);
            activeFilterName = effectItem.id;
            saveActiveIndex(index);
        } else {
            PlayerOptionHelper.sendCommand(player, "rw.instance.enable_filter", effectItem.id);
            PlayerOptionHelper.sendCommand(player, "rw.instance.update_filter_parameters", targetParam);
            saveActiveIndex(index);
        }
        if (callBackData != null) {
            callBackData.setEffectEnabled(true);
        }
    }

    /**
     * Always takes the non-scene path with the persisted index.
     */
    public void applyActiveEffect(VideoPlayerCore player, PlayerCallBackData callBackData) {
        applyEffect(player, activeIndex, callBackData, false);
    }

    /**
     * Only stores the index; no player command is sent until an apply method runs.
     */
    public void setActiveIndex(int index) {
        synchronized (lock) {
            if (index < 0 || index >= effects.size()) {
                return;
            }
            saveActiveIndex(index);
        }
    }

    public boolean trySetRenderOption(VideoPlayerCore player, boolean enable) {
        return effectRenderer.tryApplyRenderOption(player, enable);
    }

    /**
     * Returns true when there is nothing to remove, or when the filter was only pending, in which
     * case it is dropped locally without a command. Otherwise the state is cleared only if the
     * remove command succeeds, so a false result keeps it for another attempt.
     */
    public boolean removeFilterIfPresent(VideoPlayerCore player) {
        synchronized (lock) {
            FilterState state = playerStates.get(player);
            String targetName = state == null ? null : state.name;
            if (TextUtils.isEmpty(targetName) && activePlayer == player) {
                targetName = activeFilterName;
            }
            if (TextUtils.isEmpty(targetName)) {
                return true;
            }
            if (state != null && state.pending) {
                playerStates.remove(player);
                if (activePlayer == player) {
                    activePlayer = null;
                }
                return true;
            }
            boolean removed = PlayerOptionHelper.sendCommand(player, "rw.instance.remove_filter", targetName);
            if (removed) {
                playerStates.remove(player);
                if (activePlayer == player) {
                    activePlayer = null;
                }
            }
            return removed;
        }
    }

    public void clearPlayerFilter(VideoPlayerCore player, PlayerCallBackData callBackData) {
        synchronized (lock) {
            removePlayerFilter(player, callBackData);
        }
    }

    /**
     * Forgets the player locally without sending any command.
     */
    public void removePlayerState(VideoPlayerCore player) {
        synchronized (lock) {
            playerStates.remove(player);
            if (activePlayer == player) {
                activePlayer = null;
            }
        }
    }

    /**
     * Same as clearPlayerFilter, plus resetting the persisted selection to off.
     */
    public void resetFilter(VideoPlayerCore player, PlayerCallBackData callBackData) {
        synchronized (lock) {
            removePlayerFilter(player, callBackData);
            saveActiveIndex(0);
            activeFilterName = "";
        }
    }

    /**
     * Off (0) and invalid indices give false; true needs a confirmed, non-pending filter whose
     * name matches the entry at index.
     */
    public boolean isFilterApplied(VideoPlayerCore player, int index) {
        synchronized (lock) {
            if (index <= 0 || index >= effects.size()) {
                return false;
            }
            FilterState state = playerStates.get(player);
            return state != null && !state.pending && TextUtils.equals(state.name, effects.get(index).id);
        }
    }

    /**
     * Marks the filter pending without sending a command, so a later removal skips the remove
     * command and the next scene-mode apply of the same id re-adds it. Returns whether a named
     * filter was recorded.
     */
    public boolean disableFilter(VideoPlayerCore player) {
        synchronized (lock) {
            FilterState state = playerStates.get(player);
            boolean hasFilter = state != null && !TextUtils.isEmpty(state.name);
            if (hasFilter) {
                playerStates.put(player, new FilterState(state.name, state.param, true, null));
            }
            if (activePlayer == player) {
                activePlayer = null;
            }
            return hasFilter;
        }
    }

    public void applyRenderHelper(VideoPlayerCore player, boolean isScene, boolean isAiConditionCheck) {
        if (effectManager == null) {
            return;
        }
        // The renderer gets a copy of the CMS-tuned sve params, plus a callback that puts resPath
        // into the holder's params.
        effectRenderer.applyRenderParams(player, holder -> holder.params.put("resPath", effectManager.getEffectFilePath() + "/"), effectManager.getParamsCopy(), isScene, isAiConditionCheck);
        // Flips between 0 and 1 on each call; starting from -1, the first call yields 0.
        playAnimeSwitch = playAnimeSwitch == 0 ? 1 : 0;
        StringBuilder params = new StringBuilder();
        // Only for devices with VideoEnhanced but not VideoEnhanced2: sends
        // "VideoEnhanced1:VideoEnhanced;<config params>&playAnimeSwitch=<0|1>".
        if (!ColorResources.hasFilter("VideoEnhanced2")) {
            if (ColorResources.hasFilter("VideoEnhanced")) {
                params.append("VideoEnhanced1").append(":").append("VideoEnhanced").append(";").append(BannerChangeListener.Config.instance.getParams());
                params.append("&").append("playAnimeSwitch").append("=").append(playAnimeSwitch);
                PlayerOptionHelper.sendCommand(player, "rw.instance.update_filter_parameters", params.toString());
            }
        }
    }

    public void setRenderOption(VideoPlayerCore player, boolean enable) {
        effectRenderer.applyRenderOption(player, enable);
    }

    public void boostTargetFps(VideoPlayerCore player) {
        int fpsLimit = ColorResources.fpsCap;
        // Sends "60" only when the CMS high-fps flag is on and the device supports high fps;
        // otherwise nothing is sent.
        if (CmsConfig.getBoolean("intelligent_cinema_high_fps_enable", false) && ColorResources.isHighFpsSupported()) {
            PlayerOptionHelper.sendCommand(player, "rw.instance.set_target_fps", "60");
        }
    }

    public void resetTargetFps(VideoPlayerCore player) {
        int fpsLimit = ColorResources.fpsCap;
        // Sends "0" under the same conditions as boostTargetFps; otherwise no command.
        if (CmsConfig.getBoolean("intelligent_cinema_high_fps_enable", false) && ColorResources.isHighFpsSupported()) {
            PlayerOptionHelper.sendCommand(player, "rw.instance.set_target_fps", "0");
        }
    }

    public void addCallback(@NonNull Runnable runnable) {
        // addIfAbsent keeps a Runnable from being registered twice.
        callbacks.addIfAbsent(runnable);
    }

    public void removeCallback(@NonNull Runnable runnable) {
        callbacks.remove(runnable);
    }

    /**
     * Every check is evaluated and recorded even after one fails. The result needs the CMS switch,
     * either a valid V2 package or a V1-only filter, HWA off, device eligibility and both guide
     * image URLs.
     */
    public boolean isAiConditionMet() {
        BannerChangeListener.Config config = BannerChangeListener.Config.instance;
        boolean conditionMet = config.isSwitchOn();
        conditionParams.put("ai_condition_cms_switch", conditionMet ? "1" : "0");
        boolean v2Enabled = ColorResources.hasFilter("VideoEnhanced2");
        // V2 also needs a valid extracted package; V1 counts only when V2 is absent.
        boolean v2Valid = v2Enabled && FileSizeFormatter.isValid(effectManager.getEffectFilePath());
        conditionParams.put("ai_condition_support_v2", v2Valid ? "1" : "0");
        boolean v1Enabled = !ColorResources.hasFilter("VideoEnhanced2") && ColorResources.hasFilter("VideoEnhanced");
        conditionParams.put("ai_condition_support_v1", v1Enabled ? "1" : "0");
        conditionMet = conditionMet && (v2Valid || v1Enabled);
        boolean hwaEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_video_new_render_hwa_enable", "0"));
        conditionParams.put("ai_condition_hwa_enable", hwaEnabled ? "1" : "0");
        conditionMet = conditionMet && !hwaEnabled;
        // Called regardless of earlier results, so its own keys are recorded on the first
        // evaluation.
        boolean canUse = checkAiCondition();
        conditionParams.put("ai_condition_can_use", canUse ? "1" : "0");
        conditionMet = conditionMet && canUse;

        boolean horizontalReady = !TextUtils.isEmpty(config.getHorizontalGuideUrl());
        boolean verticalReady = !TextUtils.isEmpty(config.getVerticalGuideUrl());
        conditionParams.put("ai_condition_guide_image_horizontal_ready", horizontalReady ? "1" : "0");
        conditionParams.put("ai_condition_guide_image_vertical_ready", verticalReady ? "1" : "0");
        conditionMet = conditionMet && horizontalReady && verticalReady;

        return conditionMet;
    }

    @NonNull
    public Map<String, String> getConditionParams() {
        // Returns the live map, not a copy; later checks overwrite its values.
        return conditionParams;
    }

    /**
     * A missing package or mode 0 gives false. Otherwise it adds
     * "SmartQualityVideoEnhanced:VideoEnhanced;enable_vsr=X&enable_lut=Y&resPath=<path>/", where
     * vsr is on for modes 1 and 3 and lut is off only for mode 3. For example, mode 3 gives
     * enable_vsr=1&enable_lut=0, and mode 2 gives enable_vsr=0&enable_lut=1. Returns the setOption
     * result.
     */
    public boolean applySmartQuality(VideoPlayerCore player, int mode) {
        String effectPath = effectManager.getAvailableEffectPath();
        if (TextUtils.isEmpty(effectPath)) {
            return false;
        }
        if ((player == null || TextUtils.isEmpty(effectPath)) || mode == 0) {
            return false;
        }
        boolean updated = false;
        if (!effectPath.endsWith("/")) {
            effectPath = effectPath + "/";
        }
        String filterName = "SmartQualityVideoEnhanced";
        StringBuilder builder = new StringBuilder();
        builder.append("VideoEnhanced").append(';');
        boolean enableVsr = mode == 1 || mode == 3;
        builder.append("enable_vsr=").append(enableVsr ? "1" : "0").append("&");
        builder.append("enable_lut=");
        if (mode != 3) {
            builder.append("1");
        } else {
            builder.append("0");
        }
        builder.append("&");
        builder.append("resPath=").append(effectPath);
        String param = builder.toString();
        boolean success = player.setOption("rw.instance.add_filter", filterName + ":" + param);
        if (success) {
            updated = true;
        }
        return updated;
    }

    /**
     * Index 0 shows the off label; an index past the end of the list yields "".
     */
    public String getActiveTitle() {
        if (activeIndex == 0) {
            return ResourceUtil.getString(R.string.video_setting_itme_video_effect_close);
        }
        return effects == null || activeIndex >= effects.size() ? "" : effects.get(activeIndex).name;
    }

    /**
     * Returns the stat key: "original" for index 0, "" past the end of the list.
     */
    public String getKeyAt(int index) {
        if (index == 0) {
            return "original";
        }
        return effects != null && index < effects.size() ? effects.get(index).stat : "";
    }

    public String getActiveKey() {
        if (activeIndex == 0) {
            return "original";
        }
        return effects == null || activeIndex >= effects.size() ? "" : effects.get(activeIndex).stat;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Reloads once a downloaded package becomes available while the current list still came from
     * the bundled asset; fromCmsPath then prevents further reloads.
     */
    public List<VideoItem> getEffectList() {
        String effectPath = effectManager.getAvailableEffectPath();
        if (TextUtils.isEmpty(effectPath)) {
            effectPath = null;
        }
        boolean pathExists = !TextUtils.isEmpty(effectPath);
        synchronized (lock) {
            if (pathExists && !fromCmsPath) {
                effects = null;
                configJson = null;
                loadEffects();
            }
            return effects;
        }
    }

    public boolean isVideoEnhancedReady() {
        // Needs VideoEnhanced, device eligibility (cached after the first check) and an available
        // package.
        return ColorResources.hasFilter("VideoEnhanced") && checkAiCondition() && !TextUtils.isEmpty(effectManager.getAvailableEffectPath());
    }

    public boolean isFeatureEnabled() {
        // Both the CMS switch and the rendering_filter feature must be on.
        boolean switchEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_apollo_effect_switch", "0"));
        return switchEnabled && ColorResources.isFeatureEnabled("ro.global.feature.rendering_filter");
    }

    /**
     * Builds the list only when effects is null, and reads files only when configJson is also
     * null. It prefers effect.json inside the available package and falls back to the bundled
     * asset when that read gives an empty result.
     */
    public List<VideoItem> loadEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
            if (configJson == null) {
                String rootPath = effectManager.getAvailableEffectPath();
                if (TextUtils.isEmpty(rootPath)) {
                    rootPath = null;
                }
                boolean hasRoot = !TextUtils.isEmpty(rootPath);
                if (hasRoot) {
                    String configPath = rootPath + "/effect.json";
                    configJson = FileSizeFormatter.readFile(configPath);
                    // Set even if the file turns out empty and the asset is used instead.
                    fromCmsPath = true;
                }
                if (StringUtils2.isEmpty(configJson)) {
                    configJson = FileSizeFormatter.copyFromAssets("apolloeffect/effect.json", AppContextHolder.getContext());
                }
            }
            try {
                JSONArray array = new JSONObject(configJson).getJSONArray("effects");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    VideoItem item = new VideoItem(
                            json.optString("id", ""),
                            json.optString("name", ""),
                            json.optString("config", ""),
                            json.optString("res", ""),
                            json.optString("stat", "")
                    );
                    // Entries need both id and name; other missing fields default to "".
                    if (!TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(item.name)) {
                        effects.add(item);
                    }
                }
            } catch (Exception e) {
                // an unreadable config leaves only the built-in "off" entry
            }
            ArrayList<VideoItem> mergedEffects = new ArrayList<>();
            // The off entry is prepended with id "" and stat "original", so the first JSON effect
            // becomes index 1.
            mergedEffects.add(new VideoItem("", ResourceUtil.getString(R.string.video_setting_itme_video_effect_close), "", "", "original"));
            for (VideoItem item : effects) {
                mergedEffects.add(item);
            }
            effects = mergedEffects;
        }
        return effects;
    }
}
