/*
 * Adapts the reader SDK's o_2 callbacks to calls on DalmeRiaBusinessWindow. A and m report a
 * reader action starting, and H and p report one ending. r, w and z forward the chapter position,
 * the read controller and the page info. Every forwarding call except z reaches the window on the
 * thread the SDK calls from; z posts its work through TaskRunner2.
 */
package com.uc.application.novel.readerbusiness.config;

import com.bravadex.android.readsdk.api.o_2;
import com.bravadex.android.readsdk.bean.k_2;
import com.bravadex.android.readsdk.controller.b_2;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import util.TaskRunner2;

import reader.business.ReaderBusinessController;
import reader.business.ReaderWindowHost;

/**
 * Forwards reader events to the host window. The host is read once, in the constructor. If it was
 * null, every callback is a no-op. A non-null host must be a DalmeRiaBusinessWindow, or the
 * casts throw ClassCastException.
 */
public class QuarkReaderCallback extends o_2 {

    /**
     * Assigned only in the constructor; no method here changes it.
     */
    private ReaderWindowHost readerWindow;

    /**
     * controller must be non-null, since getHost is called on it directly.
     */
    public QuarkReaderCallback(ReaderBusinessController controller) {
        this.readerWindow = controller.getHost();
    }

    /**
     * Makes the same window call as m, so the window cannot tell which hook fired.
     */
    @Override
    public void A() {
        if (readerWindow != null) {
            ((DalmeRiaBusinessWindow) readerWindow).onReaderActionStart();
        }
    }

    /**
     * Makes the same window call as p, so both hooks end an action the same way.
     */
    @Override
    public void H() {
        if (readerWindow != null) {
            ((DalmeRiaBusinessWindow) readerWindow).onReaderActionEnd();
        }
    }

    @Override
    public void h() {
        if (readerWindow != null) {
        }
    }

    @Override
    public void m() {
        if (readerWindow != null) {
            ((DalmeRiaBusinessWindow) readerWindow).onReaderActionStart();
        }
    }

    @Override
    public void p() {
        if (readerWindow != null) {
            ((DalmeRiaBusinessWindow) readerWindow).onReaderActionEnd();
        }
    }

    /**
     * The three values pass through unchanged; no range check is made on chapterIndex or offset.
     */
    @Override
    public void r(int chapterIndex, int offset, boolean isRemote) {
        if (readerWindow != null) {
            ((DalmeRiaBusinessWindow) readerWindow).onChapterPositionChanged(chapterIndex, offset, isRemote);
        }
    }

    @Override
    public void w(b_2 readController) {
        if (readerWindow != null) {
            ((DalmeRiaBusinessWindow) readerWindow).onReadControllerReady(readController);
        }
    }

    @Override
    public void z(k_2 readPageInfo) {
        // The null check runs when the posted task executes, not at post time, and the anonymous
        // Runnable captures readPageInfo.
        TaskRunner2.post(new Runnable() {
            @Override
            public void run() {
                if (readerWindow != null) {
                    ((DalmeRiaBusinessWindow) readerWindow).onPageInfoChanged(readPageInfo);
                }
            }
        });
    }
}
