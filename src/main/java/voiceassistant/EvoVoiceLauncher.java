/*
 * Builds speech recognition parameters from CMS and search config. It then posts a message-bus
 * request for the voice assistant that carries the caller's source value and the parameter map.
 */
package voiceassistant;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import cms.CmsConfig;
import messaging.MessageBus;

/**
 * 启动语音助手的入口类。
 * 发送唤起语音助手的消息，并携带启动渠道及语音识别相关参数。
 */
public final class EvoVoiceLauncher {

    @NotNull
    public static final EvoVoiceLauncher instance = new EvoVoiceLauncher();

    /**
     * 启动语音助手。
     *
     * @param source 启动渠道来源
     */
    public final void startVoiceAssistant(final int source) {
        EvoVoiceSearchConfigHelper cfg = EvoVoiceSearchConfigHelper.INSTANCE;
        // isDefaultAsrModel picks which CMS key supplies the end silence. Both keys fall back to
        // 800 when absent, and the int is sent as a string.
        String maxEndSilence = String.valueOf(cfg.isDefaultAsrModel()
                ? CmsConfig.getInt("search_asr_max_end_silence", 800)
                : CmsConfig.getInt("cms_nui_max_end_silence", 800)
        );
        // 构建启动参数
        Map<String, String> params = new HashMap<>();
        // 开启 VAD
        params.put("vad", "1");
        // 最大尾部静音时长
        params.put("max_end_silence", maxEndSilence);
        // 最大起始静音时长
        if (cfg.isDefaultAsrModel()) {
            // Start silence is only sent for the default model; otherwise the key is absent from
            // the map.
            params.put("max_start_silence", String.valueOf(cfg.getAsrMaxStartSilenceMs()));
        }
        // 触发模式
        params.put("trigger_mode", "2");

        // 发送消息唤起语音助手，携带启动渠道和参数
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CALL_EVO_VOICE_ASSISTANT, source, 0, params);
    }
}
