package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The beauty menu of the older certificate edit flow (face_beauty_menu in the edit layout): the
 * same menu as the volcano flow's, used when the new flow is off.
 */
public class FaceFilterEffectMenuView extends VolcanoFaceFilterEffectMenuView {

    public FaceFilterEffectMenuView(@NonNull Context context) {
        super(context);
    }

    public FaceFilterEffectMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
