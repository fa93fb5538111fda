/*
 * Builds a JSON object of playback context from the page store's current state. It copies the
 * scene parameters and adds the playing item's fid and file name. It returns null when the state
 * has no scene parameters, no fid and no file name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData;

import cloudplayer.state.PageStore;

import java.util.Map;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class PlaybackParamsBuilder {
    private static transient ISurgeon $surgeonFlag;

    public static final JsonObject buildPlaybackParams(PageStore pageStore) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (JsonObject) surgeon.surgeon$dispatch("1", new Object[]{pageStore});
        }
        FileModel currentFileModel;
        SceneData sceneData = ((CloudPlayerPageState) pageStore.getStateFlow().getValue()).getSceneData();
        JsonObject sceneParams = sceneData != null ? sceneData.getParams() : null;
        // getCurrentIndex yields the current PlayItem here, which may be null.
        PlayItem currentItem = ((CloudPlayerPageState) pageStore.getStateFlow().getValue()).getPlayTabListState().getCurrentIndex();
        String currentPlayingFid = "";
        // A null item, file model or fid all collapse to an empty string, which later counts as
        // absent.
        String fid = (currentItem == null || (currentFileModel = currentItem.getFileModel()) == null) ? null : currentFileModel.getFid();
        if (fid == null) {
            fid = "";
        }
        FileModel currentFileModel2 = currentItem != null ? currentItem.getFileModel() : null;
        String currentPlayingFileName = currentFileModel2 != null ? currentFileModel2.getFileName() : null;
        if (currentPlayingFileName != null) {
            currentPlayingFid = currentPlayingFileName;
        }
        // Nothing to report, so null is returned instead of an empty object.
        if (sceneParams == null && fid.length() == 0 && currentPlayingFid.length() == 0) {
            return null;
        }
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // Scene entries are copied first, so the two keys added below replace any scene entry with
        // the same name. For example, scene {a:1}, fid "f1" and no file name give {a:1,
        // current_playing_fid:"f1"}.
        if (sceneParams != null) {
            for (Map.Entry<String, JsonElement> entry : sceneParams.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        if (fid.length() > 0) {
            builder.put("current_playing_fid", JsonElementKt.JsonPrimitive(fid));
        }
        if (currentPlayingFid.length() > 0) {
            builder.put("current_playing_file_name", JsonElementKt.JsonPrimitive(currentPlayingFid));
        }
        return builder.build();
    }
}
