package com.alrivik.feature.study.main.effect;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import app.camera.viewmodel.ChatContext2;

/**
 * The effect of a tab that takes the whole page as it is: no frame, grid or tip over the preview,
 * only the common layers of a tab effect (tools, toasts and pop-ups).
 */
public class WholePageEffect extends AbsFrameTabEffect {

    public WholePageEffect(@NonNull Context context, ChatContext2 chatContext) {
        super(context, chatContext);
    }
}
