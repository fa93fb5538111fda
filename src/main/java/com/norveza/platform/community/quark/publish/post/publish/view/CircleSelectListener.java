/*
 * Forwards choices from the circle-picking dialog to the toolbar: a selected circle is marked
 * editable and set on it, and clearing the choice sets null.
 */
package com.norveza.platform.community.quark.publish.post.publish.view;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle.ChooseCircleDialogs;

class CircleSelectListener implements ChooseCircleDialogs.ChooseCircleListener {
    final ToolbarView toolbar;

    CircleSelectListener(ToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onSelected(@NonNull CircleInfo circleInfo) {
        // The flag is set before the toolbar receives the circle, so the toolbar already sees it
        // as editable.
        circleInfo.setEditable(true);
        toolbar.setCircle(circleInfo);
    }

    @Override
    public void onCleared() {
        toolbar.setCircle(null);
    }
}
