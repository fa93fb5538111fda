/*
 * A RecyclerView whose constructors all lead to the three-argument one, which builds the view on
 * the theme context from SkinImageUtils instead of the context given.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import quark.novel.util.SkinImageUtils;

public class SyqRecyclerView extends RecyclerView {
    public SyqRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SyqRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyqRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // getContext() later returns this wrapped context, so the view's resources resolve through
        // it.
        super(SkinImageUtils.getThemeContext(context), attrs, defStyle);
    }
}
