/*
 * Resolves color names through ResourceUtil, returning 0 for null, and supplies no font data: size
 * 0 and a null typeface.
 */
package ubox.impl;

import android.graphics.Typeface;

import com.uc.ubox.delegate.IResDelegate;

public class AssetBatchRunnable implements IResDelegate {
    @Override
    public int getColor(String s) {
        return s != null ? com.alrivik.ui.resource.ResourceUtil.getColor(s) : 0;
    }

    @Override
    public float getFontSizeByType(String s) {
        return 0;
    }

    @Override
    public Typeface getFontTypeface(String s) {
        return null;
    }
}
