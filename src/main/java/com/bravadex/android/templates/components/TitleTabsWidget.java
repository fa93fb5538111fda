package com.bravadex.android.templates.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tabs shown in a module's title row: {@link TabsWidget}s with square (not rounded) tabs.
 *
 * @param <DATA> the data of a tab
 */
public class TitleTabsWidget<DATA> extends TabsWidget<DATA> {

    public TitleTabsWidget(@NonNull Context context) {
        super(context);
        setRound(false);
    }

    public TitleTabsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setRound(false);
    }
}
