/*
 * Single-accessor interface for objects that expose an Android View.
 */
package com.meltabex.homepage.view.main.asset;

import android.view.View;

public interface HasView {
    View getView();
}
