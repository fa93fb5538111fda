package ck1;

import mvp.BasePresenter;

/** What the debug info page asks of its presenter. */
public interface IDebugInfoPresenter extends BasePresenter {

    /** Shows the page with the debug info. */
    void start();

    /** Closes the page. */
    void onBack();

    /** Copies the shown debug info to the clipboard. */
    void copyContent();
}
