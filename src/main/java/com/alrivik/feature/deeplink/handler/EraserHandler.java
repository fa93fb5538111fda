/*
 * Opens the paint window for an image eraser tool. It picks a preset from the erase type and sends
 * the built window parameters over the message bus. The preset supplies the tool name, watermark
 * flag, action and a stat key. The caller's statKey travels separately as a config entry.
 */
package com.alrivik.feature.deeplink.handler;

import cameraparams.ConfigKeys;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.ucweb.common.util.msg.MessageDef;
import app.request.RequestMatcher;
import messagebus.MessageBus;
import paintwindow.OpenWindowParams;

public class EraserHandler implements RequestMatcher {

    /**
     * Holds one eraser preset, chosen per call in openEraserWindow.
     */
    private static class EraserConfig {
        String toolName;
        boolean watermark;
        String action;
        String statKey;

        public EraserConfig(final String toolName, final boolean watermark, final String module, final String action, final String statKey) {
            this.toolName = toolName;
            this.watermark = watermark;
            this.action = action;
            this.statKey = statKey;
        }
    }

    public static boolean openEraserWindow(final String filePath, final String eraseType, final String statKey, final String imageUrl) {
        EraserConfig eraserConfig;
        // "filter_watermark" and "erase_passerby" pick presets with the watermark on. Any other
        // value, null included, falls back to the general object remover with the watermark off.
        if ("filter_watermark".equals(eraseType)) {
            eraserConfig = new EraserConfig("watermark_remover", true, "photo_ai", "watermark_remover", "camera_eraser_watermark");
        } else if ("erase_passerby".equals(eraseType)) {
            eraserConfig = new EraserConfig("human_remover", true, "photo_ai", "erase_passerby", "camera_eraser_passerby");
        } else {
            eraserConfig = new EraserConfig("object_remover", false, "photo_ai", "general_remove", "camera_eraser_all");
        }
        // The preset's stat key goes to setStatKey, while the caller's statKey goes under
        // ConfigKeys.STAT_KEY, so both reach the window. Each call also gets a fresh task id from
        // PaperNodeTask.
        final OpenWindowParams putConfig =
                new OpenWindowParams().setImageUrl(imageUrl).setToolName(eraserConfig.toolName).setFilePath(filePath).setEditable(true).setWatermark(eraserConfig.watermark).setStatKey(eraserConfig.statKey).setModule("photo_ai").setAction(eraserConfig.action).setRemoverType("general_remover").setTaskId(PaperNodeTask.generateTaskId()).putConfig(StudyCameraWindowConfig.qcMode, "normal").putConfig(ConfigKeys.MODE, "default").putConfig(ConfigKeys.STAT_KEY, statKey);
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, (Object) putConfig);
        // Always true once the message is sent.
        return true;
    }

}
