/*
 * Opens a comment-input route only when the map parses to params with a non-empty subjectId. A
 * missing map returns silently, and an empty id shows a toast instead of opening.
 */
package com.uc.application.novel.framework.router;

import android.content.Context;

import lifecycle.DataMap;

import com.norveza.platform.community.quark.comment.CommentInputParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import org.jetbrains.annotations.Nullable;

import app.service.api.AdService;

import locator.ServiceLocator;

public final class SubjectRouterAction extends RouterAction {
    public SubjectRouterAction(Class clazz) {
        super(clazz);
    }

    @Override
    public void open(@Nullable Context context, @Nullable WindowManager2 windowManager, @Nullable DataMap dataMap) {
        if (dataMap == null) {
            return;
        }

        CommentInputParams params = CommentInputParams.Parser.fromBundle(dataMap);
        CharSequence subjectId = params.getSubjectId();
        // Both a null and a zero-length subject id take the toast branch, so super.open never sees
        // an empty id.
        if (subjectId == null || subjectId.length() == 0) {
            ServiceLocator.get(AdService.class).showToast("subjectId不能为空");
        } else {
            super.open(context, windowManager, dataMap);
        }
    }
}
