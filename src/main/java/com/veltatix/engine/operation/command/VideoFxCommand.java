package com.veltatix.engine.operation.command;

import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.effect.fx.EffectFx;

/**
 * A video effect of an editor's container as the editing commands change it: several float
 * parameters at once, a string parameter or an attachment, each kept in the effect's parameters
 * (so it travels with copies and drafts) and sent to the SDK effect when one is attached.
 * Serialized under its own type name, so drafts restore it as this class.
 */
public class VideoFxCommand extends EffectFx {

    public VideoFxCommand(String effectName, boolean builtIn, EffectRational rational) {
        super(effectName, builtIn, rational);
        setGsonType("VideoFxCommand");
    }

    /**
     * Sets {@code values[i]} under {@code keys[i]} for every pair both arrays hold.
     *
     * @param keyframe whether the values belong to a keyframe; these effects have none, so the
     *                 values apply to the whole effect either way
     */
    public void setFloatParam(String[] keys, float[] values, boolean keyframe) {
        if (keys == null || values == null) {
            return;
        }
        int count = Math.min(keys.length, values.length);
        for (int i = 0; i < count; i++) {
            if (keys[i] != null) {
                setFloatValue(keys[i], values[i]);
            }
        }
    }

    /** Sets the string parameter {@code key}. */
    public void setStringValCmd(String key, String value) {
        setStringValue(key, value);
    }

    /** Attaches {@code value} under {@code key}; it is kept with the effect, not sent to the SDK. */
    public void setAttachmentCmd(String key, Object value) {
        setAttachment(key, value);
    }
}
