package com.uc.application.novel.readerbusiness.dalmeria;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.alrivik.feature.novel.sdk.BannerChangeListener;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import novelroute.NovelRouteParams;

import readerevent.AiFullscreenDetectedResult;

/**
 * Forwards book changes, show and close to the listener held in ReaderBusinessHolder, when one is
 * set.
 */
public class QuarkDalmeRiaBusinessWindow extends DalmeRiaBusinessWindow
{

    public QuarkDalmeRiaBusinessWindow(Context context, WindowManager2 windowManager, NovelRouteParams customData) {
        super(context, windowManager, customData);


    }

    @Override
    public void onBookInfoChanged(ReadBookInfo readBookInfo) {
        super.onBookInfoChanged(readBookInfo);

        //切换书籍
        AiFullscreenDetectedResult listener = ReaderBusinessHolder.SingletonHolder.getInstance().getListener();
        if (listener != null) {
            ((BannerChangeListener.Callback) listener).onBookChanged();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        // The listener is notified only after super.closeWindow() has run.
        AiFullscreenDetectedResult listener = ReaderBusinessHolder.SingletonHolder.getInstance().getListener();
        if (listener != null) {
            ((BannerChangeListener.Callback) listener).onClose();
        }


    }

    @Override
    protected void onShow() {
        super.onShow();
        AiFullscreenDetectedResult listener = ReaderBusinessHolder.SingletonHolder.getInstance().getListener();
        if (listener != null) {
            ((BannerChangeListener.Callback) listener).onShow();
        }
    }

}
