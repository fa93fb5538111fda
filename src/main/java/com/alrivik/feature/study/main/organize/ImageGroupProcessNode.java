/*
 * Reports one statistics event for an image URL, tagged with its group id and a numeric type, then
 * tells the pipeline this step succeeded.
 */
package com.alrivik.feature.study.main.organize;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.HashMap;

import statparams.StatCommonParams;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class ImageGroupProcessNode extends IProcessNode {
    final Integer type;
    final FileImageGroupData groupData;

    ImageGroupProcessNode(ImageGroupOrganizeContext imageGroupOrganizeContext, String name, Integer type, FileImageGroupData groupData) {
        super(name);
        this.type = type;
        this.groupData = groupData;
    }


    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object data, @NonNull ResultCallback callback) {
        // The incoming data must be a String; anything else fails this cast with a
        // ClassCastException.
        String imageurl = (String) data;
        final String type = this.type.toString();
        // The common parameters are copied into a new map, so the keys added below stay out of the
        // shared source.
        final HashMap<String, String> baseParam = new HashMap<>(StatCommonParams.get());
        baseParam.put("imageurl", imageurl);

        final FileImageGroupData groupData = this.groupData;
        // A null group still sends the key, with an empty group_id.
        baseParam.put("group_id", groupData == null ? "" : groupData.groupId);
        baseParam.put("type", type);

        StatAgent.onEvent(StatEvent.ofWithArg("quark_scan_king",
                "upload_user_photo_case", StrUtil.buildSpm("visual", "scan_king", "user_photo_case", "upload"),
                "visual"), baseParam);

        // Success is reported unconditionally, whatever the statistics call did.
        callback.onResult(true, nodeContext, Boolean.TRUE);
    }
}
