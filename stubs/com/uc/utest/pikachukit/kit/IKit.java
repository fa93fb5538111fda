/*
 * Stand-in for the in-app test toolkit (com.uc.utest.pikachukit), which no public registry serves.
 * One tool of the toolkit: its name and icon (resource ids), its category, and what it does.
 */
package com.uc.utest.pikachukit.kit;

import android.content.Context;

public interface IKit {
    int getName();

    int getIcon();

    int getCategory();

    void onAppInit(Context context);

    void onClick(Context context);
}
