package com.bravadex.android.readsdk.api;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.k_2;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.b_2;

/**
 * A reader callback with short hooks, used by callers under this short name. It turns the reader
 * events into them: A when scrolling starts and H when it ends, m when loading starts and p when
 * it ends, h when a page was rendered, r with the chapter and char offset of a new position, w
 * with its mark, and z with the page info of a changed page. Each hook does nothing unless
 * overridden.
 */
public class o_2 extends ReaderCallback {

    public void A() {
    }

    public void H() {
    }

    public void h() {
    }

    public void m() {
    }

    public void p() {
    }

    public void r(int chapterIndex, int offset, boolean isRemote) {
    }

    public void w(b_2 readController) {
    }

    public void z(k_2 readPageInfo) {
    }

    @Override
    public void onScrollStateChanged(boolean scrolling) {
        if (scrolling) {
            A();
        } else {
            H();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            m();
        } else {
            p();
        }
    }

    @Override
    public void onRenderFinished() {
        h();
    }

    @Override
    public void onPositionChanged(ReadController position) {
        if (position == null) {
            return;
        }
        r(position.getChapterIndex(), position.getCharIndex(), false);
        w(b_2.of(position));
    }

    @Override
    public void onPageChanged(ReadPageInfo curPage) {
        if (curPage instanceof k_2) {
            z((k_2) curPage);
        }
    }
}
