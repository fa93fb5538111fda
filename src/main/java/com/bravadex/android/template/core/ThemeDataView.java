/*
 * Views that take data, theme refreshes and an adapter position. ViewTreeUtils collects them to
 * broadcast theme changes and positions.
 */
package com.bravadex.android.template.core;

import androidx.annotation.NonNull;

public interface ThemeDataView<T> {
    /**
     * 数据填充
     *
     * @param data 数据
     */
    @Deprecated
    void setData(@NonNull T data);

    /**
     * 更新主题
     */
    @Deprecated
    void onThemeChanged();

    void setPosition(int adapterPosition);
}
