package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.view.View;

/**
 * A plain strip that takes the taps on it and hands them to {@link #onBlockClick()}.
 */
abstract class BlockView extends View {

    BlockView(Context context) {
        super(context);
        setOnClickListener(v -> onBlockClick());
    }

    abstract void onBlockClick();
}
