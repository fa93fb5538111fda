/*
 * Reuses the circle square page inside the dialog. It binds a CircleSelectHelper to the inherited
 * list widget and turns off the category-click report. It runs the helper's addNoCircleItem on
 * built lists that are not header insertions. setDialog forwards the dialog to the helper.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.square.CircleSquareContentPage;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

import circle2.CircleSelectHelper;

import java.util.List;

/**
 * 广场
 */
@SuppressLint("ViewConstructor")
public class ChooseCircleSquareContentPage extends CircleSquareContentPage {

     private final CircleSelectHelper listHelper;

    public ChooseCircleSquareContentPage(@NonNull Context ctx, @NonNull CircleCategory category,
                                         @NonNull ChooseCircleDialogs.ChooseCircleDialogBuilder args) {
        super(ctx, category);

        listHelper = new CircleSelectHelper(ctx, category, args);
        // listWidget is inherited, so binding must come after super has built it.
        listHelper.bindListWidget(listWidget);
    }

    /**
     * Left empty so category clicks from this dialog are not reported.
     */
    @Override
    protected void reportCategoryClick() {
        // do nothing
    }

    @Override
    public List<VerticalCircleListWidget.CircleListItem> buildItems(boolean insert2Header, List<CircleInfo> newCircles, String tag) {
        List<VerticalCircleListWidget.CircleListItem> items = super.buildItems(insert2Header, newCircles, tag);
        // When insert2Header is true the items go back unchanged; only other built lists get the
        // helper's addition.
        if (!insert2Header) {
            listHelper.addNoCircleItem(items);
        }
        return items;
    }

    public void setDialog(Dialog dialog) {
        listHelper.setDialog(dialog);
    }

}
