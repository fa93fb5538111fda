package com.alrivik.feature.study.main.translation.view;

import transadapter.TransResultAdapter;

/**
 * Publishes the page that settled in view as the window's page index, which moves the indicator
 * and the bottom bar.
 */
class ResultPageListener implements TransResultAdapter.PageListener {
    private final TransResultWindow window;

    ResultPageListener(TransResultWindow window) {
        this.window = window;
    }

    @Override
    public void onPageSelected(int position) {
        TransResultWindow.viewModelOf(window).getPageIndex().postValue(position);
    }
}
