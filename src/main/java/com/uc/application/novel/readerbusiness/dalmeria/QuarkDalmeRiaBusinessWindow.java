package com.uc.application.novel.readerbusiness.dalmeria;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import lifecycle.DataMap;

import readerevent.AiFullscreenDetectedResult;
import readerevent.ReaderEventListener;

/**
 * Forwards book changes, show and close to the listener held in ReaderBusinessHolder, when one is
 * set: a book opening in the reader, the reader set up on show, and its exit on close.
 */
public class QuarkDalmeRiaBusinessWindow extends DalmeRiaBusinessWindow
{

    public QuarkDalmeRiaBusinessWindow(Context context, WindowManager2 windowManager, DataMap customData) {
        super(context, windowManager, customData);


    }

    @Override
    public void onBookInfoChanged(ReadBookInfo readBookInfo) {
        super.onBookInfoChanged(readBookInfo);

        //切换书籍
        AiFullscreenDetectedResult listener = ReaderBusinessHolder.SingletonHolder.getInstance().getListener();
        if (listener != null) {
            ((ReaderEventListener) listener).onDalmeRiaOpen();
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
            ((ReaderEventListener) listener).onDalmeRiaExit();
        }


    }

    @Override
    protected void onShow() {
        super.onShow();
        AiFullscreenDetectedResult listener = ReaderBusinessHolder.SingletonHolder.getInstance().getListener();
        if (listener != null) {
            ((ReaderEventListener) listener).onDalmeRiaInit();
        }
    }

}
