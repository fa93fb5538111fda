package app.video.effect;

import com.alrivik.feature.video.VideoPlayerCore;

import java.util.HashMap;
import java.util.Map;

import deviceconfig.ColorResources;
import playeroption.PlayerOptionHelper;

/**
 * Hands the video enhancement ("smart cinema") settings to a player: the filter's parameters, in
 * the engine's "name:filter;key=value&key=value" form, and whether the engine renders the filter
 * by itself.
 */
final class EffectRenderer {

    /** The parameters being built for one update; a caller may add to them before they are sent. */
    static final class ParamsHolder {
        final Map<String, String> params;

        ParamsHolder(Map<String, String> params) {
            this.params = params;
        }
    }

    /** Adds the caller's values (such as the resource path) to the parameters. */
    interface ParamUpdater {
        void update(ParamsHolder holder);
    }

    /**
     * Sends the enhancement parameters to the player's filter: the v2 filter when the engine has
     * it, else the v1 filter; nothing when it has neither. The AI condition is checked by the
     * caller, so it does not change what is sent here.
     */
    void applyRenderParams(VideoPlayerCore player, ParamUpdater updater, Map<String, String> params, boolean isScene,
                           boolean isAiConditionCheck) {
        if (player == null) {
            return;
        }
        ParamsHolder holder = new ParamsHolder(params != null ? new HashMap<>(params) : new HashMap<>());
        if (updater != null) {
            updater.update(holder);
        }
        String filter;
        if (ColorResources.hasFilter("VideoEnhanced2")) {
            filter = "VideoEnhanced2:VideoEnhanced2;";
        } else if (ColorResources.hasFilter("VideoEnhanced")) {
            filter = "VideoEnhanced1:VideoEnhanced;";
        } else {
            return;
        }
        StringBuilder builder = new StringBuilder(filter);
        boolean first = true;
        for (Map.Entry<String, String> entry : holder.params.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        PlayerOptionHelper.sendCommand(player, "rw.instance.update_filter_parameters", builder.toString());
    }

    /** Turns the engine's own rendering of the filter on or off. */
    void applyRenderOption(VideoPlayerCore player, boolean enable) {
        tryApplyRenderOption(player, enable);
    }

    /** The same, telling whether the player took the option. */
    boolean tryApplyRenderOption(VideoPlayerCore player, boolean enable) {
        if (player == null) {
            return false;
        }
        return PlayerOptionHelper.sendCommand(player, "rw.instance.auto_rendering_filter", enable ? "1" : "0");
    }
}
