package com.uc.compass.export.module;

import com.uc.compass.export.app.ThemeType;

/** Named values and colors of the host (for example theme colors) that pages and bars read. */
public interface IValueService {
    String getName();

    String getValue(String name);

    int getColor(String name);

    ThemeType getThemeType();
}
