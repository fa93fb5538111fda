/*
 * Animates a mirror copy of the address toolbar toward a target layout. The side views shift 30 px
 * and fade in, and the URL background and text scale by the target's size over the mirror's. It
 * uses state from ToolBarMirrorBase: the mirror side views, mirrorUrlContainer, targetUrlContainer
 * and addressToolbar. targetUrlContainer must be set whenever the mirror URL parts exist.
 * bindMirrorButtons and syncWrapperButtons copy the toolbar's buttons into the mirror wrappers.
 */
package app.toolbar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;

import com.alrivik.feature.webwindow.addressbar.AddressToolbar;

import java.util.ArrayList;
import java.util.List;

public class ToolBarMirrorAnimation extends ToolBarMirrorBase {

    @Override
    public void startAnimation(final AnimatorListenerAdapter listener) {
        // Collects every animator so that all of them start together in one AnimatorSet at the
        // end.
        List<Animator> animatorList = new ArrayList<>();
        //动画wrapper左侧间距
        if (mirrorLeftView != null) {
            // translationX runs from getX() - 30 to getX() while alpha goes from 0 to the alpha
            // read now; the right view below does the same from getX() + 30.
            ObjectAnimator wrapperAnimo1 = ObjectAnimator.ofFloat(mirrorLeftView, "translationX", mirrorLeftView.getX() - 30,
                    mirrorLeftView.getX());
            wrapperAnimo1.setDuration(400);
            wrapperAnimo1.setInterpolator(new DecelerateInterpolator());
            animatorList.add(wrapperAnimo1);

            ObjectAnimator wrapperAnimo2 = ObjectAnimator.ofFloat(mirrorLeftView, "alpha", 0,
                    mirrorLeftView.getAlpha());
            wrapperAnimo2.setDuration(400);
            wrapperAnimo2.setInterpolator(new DecelerateInterpolator());
            animatorList.add(wrapperAnimo2);
        }
        //动画wrapper右侧间距
        if (mirrorRightView != null) {
            ObjectAnimator wrapperAnimo1 = ObjectAnimator.ofFloat(mirrorRightView, "translationX", mirrorRightView.getX() + 30,
                    mirrorRightView.getX());
            wrapperAnimo1.setDuration(400);
            wrapperAnimo1.setInterpolator(new DecelerateInterpolator());
            animatorList.add(wrapperAnimo1);

            ObjectAnimator wrapperAnimo2 = ObjectAnimator.ofFloat(mirrorRightView, "alpha", 0, mirrorRightView.getAlpha());
            wrapperAnimo2.setDuration(400);
            wrapperAnimo2.setInterpolator(new DecelerateInterpolator());
            animatorList.add(wrapperAnimo2);
        }
        // Zoom is the target width over the mirror width, so 200 to 500 gives 2.5; a mirror width
        // of 0 forces zoom to 0.
        if (mirrorUrlContainer != null && mirrorUrlContainer.getMirrorUrlBg() != null) {
            //计算出宽度放大倍数
            float zoom = mirrorUrlContainer.getSourceMeasureWidth() > 0 ? (targetUrlContainer.getSourceMeasureWidth()
                    * 1.0f / mirrorUrlContainer.getSourceMeasureWidth()) : 0;
            //放大倍数超过3.4倍时直接结束,不做动画
            if (zoom <= 0 || zoom > 3.4f) {
                // A zoom of 0 or above 3.4 (target 800 over mirror 200 gives 4.0) fires start and
                // end on throwaway ValueAnimators and returns, so nothing runs, not even the side
                // animators already built.
                if (listener != null) {
                    listener.onAnimationStart(new ValueAnimator());
                }
                if (listener != null) {
                    listener.onAnimationEnd(new ValueAnimator());
                }
                return;
            }
            // Sets the background's scale factor to 2.3; the background then scales X by zoom and
            // Y from 1 to 0.9 but is not moved.
            mirrorUrlContainer.getMirrorUrlBg().setScaleFactor(2.3f);

            //背景不做translationX的动画
            ObjectAnimator urlBgScalex = ObjectAnimator.ofFloat(mirrorUrlContainer.getMirrorUrlBg(), "scaleX", 1f,
                    zoom);
            urlBgScalex.setDuration(400);
            urlBgScalex.setInterpolator(new DecelerateInterpolator());
            animatorList.add(urlBgScalex);

            ObjectAnimator urlBgScaleY = ObjectAnimator.ofFloat(mirrorUrlContainer.getMirrorUrlBg(), "scaleY", 1f,
                    0.9f);
            urlBgScaleY.setDuration(400);
            urlBgScaleY.setInterpolator(new DecelerateInterpolator());
            animatorList.add(urlBgScaleY);
        }

        // Text zoom is the target text size over the mirror text size, so 14 to 28 gives 2.0; both
        // scaleX and scaleY use it.
        if (mirrorUrlContainer != null && mirrorUrlContainer.getMirrorUrlText() != null) {
            //计算出字号放大倍数

            float zoom = mirrorUrlContainer.getMirrorUrlText().getTextSize() > 0 ? (targetUrlContainer.getMirrorUrlText().getTextSize()
                    * 1.0f / mirrorUrlContainer.getMirrorUrlText().getTextSize()) : 0;
            //放大倍数超过3.4倍时直接结束,不做动画
            if (zoom <= 0 || zoom > 3.4f) {
                // As with the background, this returns before starting anything, though the
                // background animators may already be in the list.
                if (listener != null) {
                    listener.onAnimationStart(new ValueAnimator());
                }
                if (listener != null) {
                    listener.onAnimationEnd(new ValueAnimator());
                }
                return;
            }

            //计算左对齐情况下translationX。
            float textWidth = mirrorUrlContainer.getMirrorUrlText().getTextView().getPaint().measureText(mirrorUrlContainer.getMirrorUrlText().getTextView().getText().toString());
            // The base shift is half the width difference. leftDeviation is the target width minus
            // both margins and both paddings, and narrower text adds half the spare room. With
            // mirror 200, target 500, margins 10, paddings 20 and text 240, that is -150 + (440 -
            // 240) / 2 = -50.
            float translationX = (mirrorUrlContainer.getSourceMeasureWidth() - targetUrlContainer.getSourceMeasureWidth()) / 2;//原始位移大小
            //这里加上字符串居中的位移部分
            float leftDeviation = targetUrlContainer.getSourceMeasureWidth() -
                    mirrorUrlContainer.getMirrorUrlText().getTextViewMargin() -
                    mirrorUrlContainer.getMirrorUrlText().getTextViewMargin() -
                    mirrorUrlContainer.getMirrorUrlText().getTextViewPadding() -
                    mirrorUrlContainer.getMirrorUrlText().getTextViewPadding();
            if (textWidth < leftDeviation) {
                translationX += (leftDeviation - textWidth) / 2;
            }
            // Sets the text view's layout width to the target width; requestLayout makes the new
            // width take effect.
            mirrorUrlContainer.getMirrorUrlText().getTextView().getLayoutParams().width = targetUrlContainer.getSourceMeasureWidth();
            mirrorUrlContainer.getMirrorUrlText().getTextView().requestLayout();
            // Moves the text from the container's x to that x plus translationX.
            ObjectAnimator urlTextMoveX = ObjectAnimator.ofFloat(mirrorUrlContainer.getMirrorUrlText(), "translationX", mirrorUrlContainer.getX(), mirrorUrlContainer.getX() + translationX);
            urlTextMoveX.setDuration(400);
            urlTextMoveX.setInterpolator(new DecelerateInterpolator());
            animatorList.add(urlTextMoveX);

            ObjectAnimator urlTextScalex = ObjectAnimator.ofFloat(mirrorUrlContainer.getMirrorUrlText(), "scaleX", 1f, zoom);
            urlTextScalex.setDuration(400);
            urlTextScalex.setInterpolator(new DecelerateInterpolator());
            animatorList.add(urlTextScalex);

            ObjectAnimator urlTextScaleY = ObjectAnimator.ofFloat(mirrorUrlContainer.getMirrorUrlText(), "scaleY", 1f, zoom);
            urlTextScaleY.setDuration(400);
            urlTextScaleY.setInterpolator(new DecelerateInterpolator());
            animatorList.add(urlTextScaleY);
        }

        // Plays all collected animators at once; the listener below passes each event to the
        // caller's listener when that listener is not null.
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(animatorList);
        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        animatorSet1.start();
    }

    /**
     * Copies the toolbar's buttons and URL container into the mirror wrapper, using the home
     * button when there is no back button.
     */
    public void bindMirrorButtons() {
        /*
        没有返回按钮时用首页按钮代替
         */
        getMirrorWrapper().setBackBtn(addressToolbar.getBackBtn() == null ? addressToolbar.getHomeBtn() : addressToolbar.getBackBtn());
        getMirrorWrapper().setMultiWindowBtn(addressToolbar.getMultiWindowBtn());
        getMirrorWrapper().setUrlContainer(addressToolbar.getUrlContainer());
        getMirrorWrapper().setToolboxBtn(addressToolbar.getToolboxBtn());
        getMirrorWrapper().setMenuBtn(addressToolbar.getMenuBtn());
    }

    public ToolBarMirrorAnimation(Context context, AddressToolbar addressToolbar) {
        super(context, addressToolbar);
    }

    @Override
    public void syncWrapperButtons() {
        // Only the new mirror wrapper is synced, and only when it exists, with just its
        // multi-window button, URL container and toolbox button.
        if (getNewMirrorWrapper() != null) {
            getNewMirrorWrapper().setMultiWindowBtn(addressToolbar.getMultiWindowBtn());
            getNewMirrorWrapper().setNewUrlContainer(addressToolbar.getUrlContainer());
            getNewMirrorWrapper().setToolboxBtn(addressToolbar.getToolboxBtn());
        }
    }

}
