/*
 * Builds and shows the circle picker: a PlatformDialog whose body is a ChooseCircleDialogView
 * created from a ChooseCircleDialogBuilder. A caller fills the builder with a context and,
 * optionally, a state view, a decorate view, the current circle and a listener, then calls show.
 * show styles the dialog's icon, title and message areas, builds the dialog, hands it back to the
 * custom view, shows it and reports a circle list exposure. The listener travels with the builder
 * and carries the outcome back to the caller.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import ui.layout.LayoutParamsBuilder;
import ui.layout.TextLayoutParams;
import stateview.StateView;
import template.TemplateDecorateView;
import app.community.circle.CircleTracker;

public class ChooseCircleDialogs {

    /**
     * Receives the picker's outcome. CircleSectionView answers onSelected by binding the new
     * circle and onCleared by binding no circle at all.
     */
    public interface ChooseCircleListener {
        /**
         * 选中了一个圈子
         */
        void onSelected(@NonNull CircleInfo circleInfo);

        void onCleared();
    }

    /**
     * The custom view exists before the dialog and gets it through setDialog only after build and
     * before show, so the view already holds its dialog when it becomes visible.
     */
    public static void show(@NonNull ChooseCircleDialogBuilder builder) {
        ChooseCircleDialogView chooseCircleDialogView = new ChooseCircleDialogView(builder);
        chooseCircleDialogView.setStateView(builder.stateView);
        chooseCircleDialogView.setTemplateDecorateView(builder.decorateView);
        // A height of 0 with a custom view weight of 1 leaves the height to the dialog's layout.
        // The minimum keeps the body at least 500 dp tall, for example 1500 px at a density of 3.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        chooseCircleDialogView.setLayoutParams(params);
        chooseCircleDialogView.setMinimumHeight(DensityUtils.dpToPx(builder.context, 500.0F));

        // The dialog gets the skin context so its theme follows the current skin. The dimension
        // and color lookups below still use the caller's context.
        Context themeContext = SkinHelper.getSkinContext(builder.context);
        PlatformDialog.Builder dialogBuilder = new PlatformDialog.Builder(themeContext);
        dialogBuilder.setTitle("选择圈子");
        dialogBuilder.setMessageTopMargin(0);
        dialogBuilder.setBottomMargin(0);
        dialogBuilder.setHasCloseButton(true);
        dialogBuilder.setBackgroundBlur(true);

        dialogBuilder.setCustomViewWeight(1);
        dialogBuilder.setCustomView(chooseCircleDialogView);

        {
            // icon
            LayoutParamsBuilder lp = new LayoutParamsBuilder();
            int cached = AndroidUtils.cachedValue;
            // The icon slot is 18 by 18 dp, with a 16 dp gap to its right.
            lp.setRightMargin(DensityUtils.dpToPx(builder.context, 16.0F));
            lp.setWidth(DensityUtils.dpToPx(builder.context, 18.0F));
            lp.setHeight(DensityUtils.dpToPx(builder.context, 18.0F));
            dialogBuilder.setOnIconViewCreated(lp);
        }

        {
            // 标题
            TextLayoutParams params1 = new TextLayoutParams();
            params1.setTextColor(builder.context.getResources().getColor(R.color.CO1));
            // The size is already in pixels, so it is passed as COMPLEX_UNIT_PX and is not scaled
            // a second time. At density 3, 16 dp gives 48 px.
            params1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(builder.context, 16.0F));
            Typeface.defaultFromStyle(Typeface.BOLD);
            params1.setTextStyle(Typeface.BOLD);
            params1.setTopMargin(DensityUtils.dpToPx(builder.context, 14.0F));
            params1.setBottomMargin(DensityUtils.dpToPx(builder.context, 14.0F));
            dialogBuilder.setOnTitleViewCreated(params1);
        }
        {
            // 消息
            LayoutParamsBuilder lp = new LayoutParamsBuilder();
            // A raw 1 px, not converted from dp.
            lp.setTopMargin(1);
            dialogBuilder.setOnMessageViewCreated(lp);
        }
        {
            dialogBuilder.setIconDrawableRes(R.drawable.topic_page_close);
        }
        dialogBuilder.setRequestCode(0);
        PlatformDialog dialog = dialogBuilder.build();
        chooseCircleDialogView.setDialog(dialog);
        dialog.show();
        // The dialog lists the circles to choose from, so its showing counts as a circle list
        // exposure from the publish page.
        CircleTracker.reportCircleListExpose("page_new_post");
    }

    public static class ChooseCircleDialogBuilder {

        /**
         * Used for every dp conversion and color lookup in show, and as the base of the skin
         * context.
         */
        public final Context context;

        private StateView stateView;

        private TemplateDecorateView decorateView;

        /**
         * The circle already chosen on the publish page, or null when none is chosen.
         */
        private CircleInfo circleInfo;

        @Nullable
        private ChooseCircleListener listener;

        /**
         * Only the context is required. Every setter returns this, so calls can be chained.
         */
        public ChooseCircleDialogBuilder(@NonNull Context context) {
            this.context = context;
        }

        public CircleInfo getCircleInfo() {
            return circleInfo;
        }

        @Nullable
        public ChooseCircleListener getListener() {
            return listener;
        }

        public ChooseCircleDialogBuilder setStateView(@Nullable StateView stateView) {
            this.stateView = stateView;
            return this;
        }

        public ChooseCircleDialogBuilder setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
            return this;
        }

        public ChooseCircleDialogBuilder setListener(@Nullable ChooseCircleListener listener) {
            this.listener = listener;
            return this;
        }

        public ChooseCircleDialogBuilder setDecorateView(@Nullable TemplateDecorateView decorateView) {
            this.decorateView = decorateView;
            return this;
        }


    }
}
