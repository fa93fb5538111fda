package ck1;

import mvp.BasePresenter;

/** What the module version page asks of its presenter. */
public interface IWalleVersionInfoPresenter extends BasePresenter {

    /** Shows the page with the module list. */
    void start();

    /** Closes the page. */
    void onBack();
}
