/*
 * Builds the page-state views for novel pages: an empty view made of an image and a tagged
 * message, a Lottie error view that retries on tap when the network is up, and a Lottie loading
 * view. Each view registers its skin listener on attach, applies the current theme at once, and
 * unregisters on detach, so no listener outlives its view's attachment. emptyText is the fallback
 * message whenever a caller passes none.
 */
package com.uc.application.novel.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.NetImageView;
import com.alrivik.ui.emptyview.LottieEmptyView;

import dimen.DimenUtil;

import quark.novel.util.ThemeDrawables;

import stateview.StateView;

import pagestate.PageStateFactory;
import pagestate.ViewProvider;

/**
 * 小说空视图提供器，用于创建各种状态的空页面视图
 */
public class NovelEmptyViewProvider implements PageStateFactory, StateView {
    /**
     * This is the fallback message for empty views. The no-argument constructor sets it to "暂无结果".
     */
    private String emptyText;

    public NovelEmptyViewProvider() {
        emptyText = "暂无结果";
    }

    public NovelEmptyViewProvider(String text) {
        this.emptyText = text;
    }

    @Override
    public View getDefaultEmptyView(Context context) {
        // Null text makes getEmptyView fall back to emptyText.
        return getEmptyView(context, null);
    }

    @NonNull
    public ViewProvider createEmptyViewProvider(@NonNull Context context) {
        // 创建空状态视图
        View emptyView = getEmptyView(context, emptyText);

        // The provider wraps one view built now with emptyText. setMessage later swaps its label,
        // which it finds by the "empty_message_text" tag set in createEmptyView.
        return new ViewProvider() {
            @Override
            public void setMessage(String text) {
                // Null or empty text is ignored, leaving the current message in place.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // 在视图树中查找文本控件
                View tv = emptyView.findViewWithTag("empty_message_text");
                // 更新文本内容
                if (tv instanceof TextView) {
                    ((TextView) tv).setText(text);
                }
            }

            @Override
            public View getView() {
                return emptyView;
            }
        };
    }

    @NonNull
    @Override
    public View getErrorView(@NonNull Context context, @NonNull Runnable retryAction) {
        // 创建Lottie空视图
        LottieEmptyView emptyView = new LottieEmptyView(context);
        emptyView.setBgColorName("");
        // 设置Lottie动画资源
        emptyView.setAnimationAssets(
                "lottie/404/data.json", "lottie/404/day/images",
                "lottie/404/night/data.json", "lottie/404/night/images",
                ThemeDrawables.dpToPx(120f), ThemeDrawables.dpToPx(120f)
        );
        // 设置提示文本
        emptyView.setText("加载失败，点击重试");

        // 设置点击事件，有网络时执行重试
        emptyView.setOnClickListener(new RetryClickListener(retryAction));

        // 创建主题监听器
        SkinAware themeListener = new LottieEmptyThemeListener(this, emptyView, context);
        // 添加视图附加/分离监听器
        emptyView.addOnAttachStateChangeListener(new EmptyViewAttachListener(this, emptyView, context, themeListener));

        // The retry runs only when the network is connected. The theme listener stays registered
        // only while the view is attached, through EmptyViewAttachListener.
        return emptyView;
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull Context context) {
        // 创建Lottie空视图
        LottieEmptyView emptyView = new LottieEmptyView(context);
        // Unlike the error view, this view has no night assets and a 36 dp square animation. Its
        // inline attach listener does the same work as EmptyViewAttachListener.
        emptyView.setBgColorName("");
        // 设置Lottie动画资源
        emptyView.setAnimationAssets(
                "template/lottie/pull/pull_down_day.json", "template/lottie/pull/images",
                null, null,
                ThemeDrawables.dpToPx(36f), ThemeDrawables.dpToPx(36f)
        );
        // 设置加载中文本
        emptyView.setText("加载中");

        // 创建主题监听器
        SkinAware themeListener = new LottieLoadingThemeListener(this, emptyView, context);
        // 添加监听器，在视图附加到窗口时播放动画并注册主题监听
        emptyView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                emptyView.playAnimation();
                // 注册主题监听器
                SkinHelper.registerSkinListener(context, themeListener);
                // 立即应用当前主题
                themeListener.onSkinChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // 取消注册主题监听器
                SkinHelper.unregisterSkinListener(context, themeListener);
            }
        });

        return emptyView;
    }

    /**
     * Returns this for chaining. Views already built keep their text.
     */
    public NovelEmptyViewProvider setEmptyText(String text) {
        emptyText = text;
        return this;
    }


    /**
     * 创建空白状态视图
     *
     * @param context 上下文环境
     * @param text    要显示的提示文本
     * @param imgSize 空图片尺寸的大小
     * @return 构建好的空状态视图
     */
    @NonNull
    public View createEmptyView(@NonNull Context context, String text, float imgSize) {
        // 创建空图片控件
        NetImageView emptyImgView = new NetImageView(context);

        // 设置控件标识
        emptyImgView.setTag("empty_image_view");
        // 设置默认图片
        emptyImgView.setImageResource(R.drawable.search_empty);

        // 设置图片布局参数（正方形）
        ViewGroup.LayoutParams imgLp = new ViewGroup.LayoutParams(0, 0);
        // The image is a square of imgSize dp; the 120 passed by getEmptyView gives 120 dp per
        // side, converted to pixels for the screen density.
        imgLp.width = DensityUtils.dip2px(context, imgSize);
        imgLp.height = DensityUtils.dip2px(context, imgSize);
        emptyImgView.setLayoutParams(imgLp);

        // 创建提示文本控件
        TextView noticeTv = new TextView(context);
        // 设置提示文本
        noticeTv.setText(text);
        // 设置控件标识
        noticeTv.setTag("empty_message_text");

        // 移除字体额外内边距
        noticeTv.setIncludeFontPadding(false);
        // 设置文字大小
        noticeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(context, 12f));
        // 设置文字居中
        noticeTv.setGravity(Gravity.CENTER_HORIZONTAL);

        // 设置文本布局参数
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 设置左右边距
        tvLp.leftMargin = DimenUtil.dpToPx(20.0f);
        // The label has 20 dp margins on each side. Its text size was set in px from 12 dp, so it
        // does not follow the system font scale.
        tvLp.rightMargin = DimenUtil.dpToPx(20.0f);
        noticeTv.setLayoutParams(tvLp);

        // 创建根布局
        LinearLayout rootLayout = new LinearLayout(context);

        // 设置垂直方向
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // 设置可点击
        rootLayout.setClickable(true);
        // 设置子视图居中
        rootLayout.setGravity(Gravity.CENTER);

        // 添加图片和文本到根布局
        rootLayout.addView(emptyImgView);
        // The image sits above the text. The root is clickable, so taps on the empty page are
        // consumed by it.
        rootLayout.addView(noticeTv);

        // 创建主题监听器
        SkinAware themeListener = new TextColorThemeListener(this, noticeTv, context, rootLayout);

        // 添加视图附加/分离监听器
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // 注册主题监听器
                SkinHelper.registerSkinListener(context, themeListener);
                // 立即应用当前主题
                themeListener.onSkinChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // 取消注册主题监听器
                SkinHelper.unregisterSkinListener(context, themeListener);
            }
        });

        // TextColorThemeListener recolours the label, and it is registered only while the root is
        // attached.
        return rootLayout;
    }

    /**
     * 创建空状态视图，文本为空时使用默认提示文本
     *
     * @param context 上下文环境
     * @param text    要显示的提示文本
     * @return 空状态视图
     */
    @NonNull
    @Override
    public View getEmptyView(@NonNull Context context, String text) {
        // Null or empty text falls back to emptyText, and the image is always 120 dp.
        return createEmptyView(context, TextUtils.isEmpty(text) ? emptyText : text, 120f);
    }
}
