/*
 * Reuses the text tips toast, changing only its background to a rounded blue rectangle and the
 * data type it claims.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;

import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

/**
 * The text tips toast on a blue background, for BlueTipsData.
 */
public class BlueTipsTextToast extends TipsTextToast {

    public BlueTipsTextToast(Context context) {
        super(context);
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0xE62A6BFF));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Class<TipsToastUIData> getDataType() {
        // The raw cast lets the BlueTipsData class be returned where a Class<TipsToastUIData> is
        // declared.
        return (Class) BlueTipsData.class;
    }
}
