/*
 * A view contract extending BaseView that is handed a BookGroup through setDetailData.
 */
package app.live.view;

import group.BookGroup;

import locator.BaseView;

public interface DetailListener extends BaseView {
    void setDetailData(BookGroup bookGroup);
}
