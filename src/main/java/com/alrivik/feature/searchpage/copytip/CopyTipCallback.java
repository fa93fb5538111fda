/*
 * Click callbacks that the copy tip view sends to its presenter.
 */
package com.alrivik.feature.searchpage.copytip;

import mvp.Presenter;

interface CopyTipCallback extends Presenter {
    void onSearchTip(CharSequence query);
    void onCopyTip(CharSequence query);
}
