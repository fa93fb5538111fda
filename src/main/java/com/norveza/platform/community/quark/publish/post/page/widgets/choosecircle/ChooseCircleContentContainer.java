/*
 * Supplies the right-hand content area of the circle-choosing dialog. For each category it builds
 * one of three sub-pages, chosen by the category's classId. It passes each page the same dialog
 * builder and the currently stored dialog. It also copies the container's state view, template
 * decorate view and extra params onto the page. The dialog is read only when a page is created, so
 * setDialog must run before pages are built for them to receive it.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.category.BaseCircleCategoryOneContentPage;
import com.norveza.platform.community.quark.circle.category.CircleCategoryRightContentContainer;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;

import community.newpost.NewPostStat;

import categorypage.CategoryContentPage;

/**
 * 圈子分类页面的右侧内容区域。
 */
@SuppressLint("ViewConstructor")
public class ChooseCircleContentContainer extends CircleCategoryRightContentContainer {

    /**
     * Dialog builder kept to hand to every sub-page; its context is also what the super
     * constructor receives.
     */
    private final ChooseCircleDialogs.ChooseCircleDialogBuilder args;
    /**
     * Null until setDialog is called; read only inside createCategoryPage.
     */
    private Dialog dialog;

    public ChooseCircleContentContainer(@NonNull ChooseCircleDialogs.ChooseCircleDialogBuilder dialogBuilder) {
        super(dialogBuilder.context);
        this.args = dialogBuilder;
        // Scrolling is switched off on the container itself; each sub-page owns its own list
        // widget.
        setCanScroll(false);
    }

    @Override
    protected CategoryContentPage createCategoryPage(@NonNull CircleCategory category) {
        // 根据分类 classId 决定使用哪个子页面类型
        BaseCircleCategoryOneContentPage result;
        // TextUtils.equals is null-safe, so a category whose classId is null or any other value
        // falls through to the square page.
        if (TextUtils.equals("customMineCategory", category.getClassId())) {
            // 特殊分类“我的”：使用垂直列表支持嵌套滚动的实现
            final ChooseCircleMineContentPage mineSubCategoryPage = new ChooseCircleMineContentPage(getContext(),
                    category,
                    args);
            mineSubCategoryPage.setDialog(dialog);
            result = mineSubCategoryPage;
        } else if (TextUtils.equals("customRecentCategory", category.getClassId())) {
            final ChooseCircleRecentContentPage sub = new ChooseCircleRecentContentPage(getContext(),
                    category, args);
            sub.setDialog(dialog);
            result = sub;
        } else {
            final ChooseCircleSquareContentPage defaultPage = new ChooseCircleSquareContentPage(getContext(),
                    category, args);
            defaultPage.setDialog(dialog);
            result = defaultPage;
        }

        // 将容器已有的状态视图、模板装饰视图和额外参数设置给内部子页
        result.setStateView(stateView);
        // These three calls run for every page type after it is built, so a new page type only
        // needs to extend BaseCircleCategoryOneContentPage to receive them.
        result.setTemplateDecorateView(templateDecorateView);
        result.setExtraParams(extraParams);
        return result;
    }

    @Override
    public void onCategoryItemSelect(@NonNull CircleCategory item, boolean fromUser) {
        // The base selection handling runs first; the navigation click is reported only when
        // fromUser is true, so programmatic selections are not counted.
        super.onCategoryItemSelect(item, fromUser);
        if (fromUser) {
            // 用户主动触发分类切换时上报导航点击
            NewPostStat.reportNavigationClick();
        }
    }

    /**
     * Only affects pages created after this call, because a page copies the dialog at creation
     * time.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
