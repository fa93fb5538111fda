package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

/** The language bar of the translation result page: the full language names in dark text. */
public class ResultTransSwitchLayout extends BaseTranslationSwitchLayout {

    public ResultTransSwitchLayout(@NonNull Context context, LangModel model) {
        super(context, model);
        setLayoutForeground(Color.parseColor("#222222"));
    }
}
