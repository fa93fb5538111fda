/*
 * Replaces the base reader view's inner view with a horizontal view that can skip its default
 * background, handing it the book info held here. setReadBookInfo must be called before
 * createReaderView runs, because the book is passed only when the inner view is created and later
 * calls only change this field.
 */
package com.norveza.novel.platform.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.view.reader.NorvezaReaderView;
import com.norveza.android.reader.bean.ReadBookInfo;

import readview.IReaderView;

public class DalmeRiaCustomBgView extends NorvezaReaderView {

    private ReadBookInfo readBookInfo;

    public DalmeRiaCustomBgView(@NonNull Context context) {
        super(context);
    }

    public DalmeRiaCustomBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DalmeRiaCustomBgView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected IReaderView createReaderView() {
        NovelHorizontalReaderCustomBgView novelHorizontalReaderView
                = new NovelHorizontalReaderCustomBgView(getContext());
        novelHorizontalReaderView.setBookInfo(this.readBookInfo);
        return novelHorizontalReaderView;
    }

    public void setReadBookInfo(ReadBookInfo readBookInfo) {
        this.readBookInfo = readBookInfo;
    }
}
