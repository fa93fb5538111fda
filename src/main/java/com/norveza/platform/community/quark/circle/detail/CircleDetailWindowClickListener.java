/*
 * Any click on a view using this listener closes the circle detail window through the page's UI
 * callback; when the page has no callback, the click does nothing.
 */
package com.norveza.platform.community.quark.circle.detail;

import android.view.View;

import com.uc.application.novel.community.CircleDetailWindow;

//圈子详情View事件监听器封装,将View的事件转换成圈子详情的操作
class CircleDetailWindowClickListener implements View.OnClickListener{

    final CircleDetailPage page;

    CircleDetailWindowClickListener(CircleDetailPage page){
        this.page = page;
    }


    @Override
    public void onClick(View v) {
        if(page.uiCallback != null){
            ((CircleDetailWindow)page.uiCallback).finishWindow(true);
        }
    }
}
