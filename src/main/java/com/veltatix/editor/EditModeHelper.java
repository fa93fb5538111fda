/*
 * Classifies the editor currently held by EffectEditorManager into a numeric mode for callers.
 */
package com.veltatix.editor;

import android.text.TextUtils;

import com.veltatix.engine.core.EditorEngine;
import com.veltatix.engine.core.EffectEditorManager;

import effect.EditorEffect;

public class EditModeHelper {
    /**
     * 当前编辑器为 EditorEngine 时返回 2，有文件路径时返回 3，否则返回 1
     */
    public static int getEditMode() {
        // Mode 1 also covers the case where there is no current editor at all.
        int editMode = 1;
        EditorEffect currentEffect = EffectEditorManager.getInstance().getCurrentEditor();
        // The EditorEngine test comes first, so an EditorEngine returns 2 even when it has a file
        // path.
        if (currentEffect instanceof EditorEngine) {
            editMode = 2;
        } else if (currentEffect != null) {
            // The flag is true when the editor has no file path: a non-engine editor with an empty
            // path yields 1, and one with a path yields 3.
            boolean isEnginePath = TextUtils.isEmpty(currentEffect.getFilePath());
            if (isEnginePath) {
                editMode = 1;
            } else {
                editMode = 3;
            }
        }
        return editMode;
    }

}
