/*
 * Builds the shared-element transition into the crop page. The outgoing top bar slides up and the
 * action bar, secondary panel and bottom bar slide down, each by half the root element's height;
 * the last three move in step with the incoming bottom panel. The incoming bottom panel and, when
 * visible, the tab indicator rise into place. The outgoing screenshot is replaced by the
 * perspective animator view and scaled and translated so the cropped area lands on the crop view,
 * which fades in.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener;
import com.alrivik.mtransition.TransitionView;

/**
 * 裁剪页转场时各元素的动画设置
 */
public class CropTransitionListener implements TransitionListener {
    final MultifunctionCropWindowB cropWindow;
    final MTransition transition;

    CropTransitionListener(MultifunctionCropWindowB cropWindow, MTransition transition) {
        this.cropWindow = cropWindow;
        this.transition = transition;

    }

    @Override // com.alrivik.mtransition.TransitionListener
    public void onPrepared(TransitionElement element) {
        // Any missing required element or other exception quietly stops the rest of the setup,
        // leaving the transition with whatever was set up before it.
        try {
            TransitionElement controlBarUIElement = transition.getFromScene().findElement("topBar");
            // The top bar has no null check, unlike banner and level2Panel, so a missing top bar
            // ends the setup through the catch block.
            controlBarUIElement.setToTranslationY(-element.getHeight() / 2);
            controlBarUIElement.attachTo(element);
            TransitionElement bottomPanelUIElement = transition.getToScene().addElement("level3Panel", cropWindow.getBottomPanel());
            bottomPanelUIElement.setFromTranslationY(element.getHeight() / 2);
            bottomPanelUIElement.setToTranslationY(0);
            // The indicator is added only when it is visible, so a hidden tab row stays out of the
            // transition.
            if (this.cropWindow.getTabSelectView().getVisibility() == View.VISIBLE) {
                TransitionElement bottomTabSelectLayoutUIElement = transition.getToScene().addElement("indicator", this.cropWindow.getTabSelectView());
                bottomTabSelectLayoutUIElement.setFromTranslationY(element.getHeight() / 2);
                bottomTabSelectLayoutUIElement.setToTranslationY(0);
            }
            TransitionElement actionBarUIElement = transition.getFromScene().findElement("actionBar");
            actionBarUIElement.setToTranslationY(element.getHeight() / 2);
            actionBarUIElement.attachTo(element);
            // Syncing with the bottom panel keeps the outgoing bars in step with the incoming
            // panel's slide.
            actionBarUIElement.syncWith(bottomPanelUIElement);

            TransitionElement topTipsUIElement = transition.getFromScene().findElement("banner");
            // The banner and level2Panel are optional in the source scene, so they are checked for
            // null.
            if (topTipsUIElement != null) {
                topTipsUIElement.setAlpha(1.f, 0.f);
            }

            TransitionElement groupPanelUiElement = transition.getFromScene().findElement("level2Panel");
            if (groupPanelUiElement != null) {
                groupPanelUiElement.setToTranslationY(element.getHeight() / 2);
                groupPanelUiElement.attachTo(element);
                groupPanelUiElement.syncWith(bottomPanelUIElement);
            }


            TransitionElement bottomBarUIElement = transition.getFromScene().findElement("bottomBar");
            bottomBarUIElement.setToTranslationY(element.getHeight() / 2);
            bottomBarUIElement.attachTo(element);
            bottomBarUIElement.syncWith(bottomPanelUIElement);

            // The crop view's parent is the target image, so any rotation or scale set on the crop
            // view itself stays in place during the transition.
            TransitionElement cropElement = transition.getToScene().addElement("image", (View) this.cropWindow.getCropView().getParent());

            TransitionElement screenShotElement = transition.getFromScene().findElement("image");

            // A negative matrix translation means the image overflows the view, so there is no
            // margin; clamping to 0 keeps the margin from growing the size.
            float realLeft = Math.max(
                    screenShotElement.getExtras().getFloat("matrixTranslateX"),
                    0f
            );
            float realTop = Math.max(
                    screenShotElement.getExtras().getFloat("matrixTranslateY"),
                    0f
            );

            // The drawn image size is the element size minus equal margins on both sides; for
            // example, a width of 1080 with translateX 40 gives 1000.
            int realwidth = (int) (screenShotElement.getWidth() - realLeft * 2);
            int realheight = (int) (screenShotElement.getHeight() - realTop * 2);
            int[] screenShotPosition = screenShotElement.getLocation();
            int screenShotCenterX = screenShotPosition[0] + screenShotElement.getWidth() / 2;
            int screenShotCenterY = screenShotPosition[1] + screenShotElement.getHeight() / 2;
            // These values are stored on the element's extras so other code can read the image's
            // real size and centre.
            screenShotElement.getExtras().putInt("realwidth", realwidth);
            screenShotElement.getExtras().putInt("realheight", realheight);
            screenShotElement.getExtras().putInt("centerX", screenShotCenterX);
            screenShotElement.getExtras().putInt("centerY", screenShotCenterY);
            float videoScale = cropWindow.getCropView().getScaleX();
            int degree = (int) this.cropWindow.getCropView().getRotation();
            int[] cropPosition = cropElement.getLocation();
            int cropCenterX = cropPosition[0] + cropElement.getWidth() / 2;
            int cropCenterY = cropPosition[1] + cropElement.getHeight() / 2;
            cropElement.setAlpha(0f, 1f);
            int cropWidth = cropWindow.cropImageWidth;
            int cropHeight = cropWindow.cropImageHeight;
            // At 90 or 270 degrees the crop view shows the image rotated, so width and height swap
            // to match what is on screen.
            if (degree % 180 != 0) {
                int temp = cropWidth;
                cropWidth = cropHeight;
                cropHeight = temp;
            }

            int[] cropSize = ((PerspectiveAnimation.PerspectiveAnimatorView) MultifunctionCropWindowB.getPerspectiveAnimation(cropWindow).getAnimatorView()).getPerspectiveSize();
            // This is the ratio of the drawn image to the perspective output; for example, 1000 /
            // 500 gives an enlargement of 2.
            float enlargeX = (float) realwidth / cropSize[0];
            float enlargeY = (float) realheight / cropSize[1];
            RectF cropResultRect = ((PerspectiveAnimation.PerspectiveAnimatorView) MultifunctionCropWindowB.getPerspectiveAnimation(cropWindow).getAnimatorView()).getPerspectiveResultRect();
            // Both centres are measured from the screenshot's top-left corner, so they can be
            // compared directly below.
            float cropResultCenterX = screenShotPosition[0] + cropResultRect.centerX();
            float cropResultCenterY = screenShotPosition[1] + cropResultRect.centerY();
            float nowCropCenterX = screenShotPosition[0] + cropWidth / 2f;
            float nowCropCenterY = screenShotPosition[1] + cropHeight / 2f;

            // The animator view gets 1.5 times the screenshot size, leaving room for the enlarged
            // image.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    (int) (screenShotElement.getWidth() * 1.5f),
                    (int) (screenShotElement.getHeight() * 1.5f)
            );
            // The screenshot element is drawn by the perspective animator view, not by its
            // original view.
            screenShotElement.setAnimView((TransitionView) MultifunctionCropWindowB.getPerspectiveAnimation(cropWindow).getAnimatorView(), params);

            // 放大倍数
            screenShotElement.setScaleX(enlargeX, videoScale);
            screenShotElement.setScaleY(enlargeY, videoScale);
            // 以裁剪图的中心为参考坐标
            screenShotElement.setPivotX(cropWidth / 2f);
            screenShotElement.setPivotY(cropHeight / 2f);
            // 缩放时候的坐标矫正
            float moveX = (nowCropCenterX - cropResultCenterX) * enlargeX;
            // With the pivot at the crop centre, this start offset lines the scaled crop result up
            // with where it sits in the screenshot.
            screenShotElement.setFromTranslationX((int) (screenShotCenterX - nowCropCenterX + moveX));
            // 距离需要的image的偏移量
            screenShotElement.setToTranslationX((int) (cropCenterX - nowCropCenterX));
            // 缩放时候的坐标矫正
            float moveY = (nowCropCenterY - cropResultCenterY) * enlargeY;
            // Same correction as for x, using enlargeY and the vertical centres.
            screenShotElement.setFromTranslationY((int) (screenShotCenterY - nowCropCenterY + moveY));
            screenShotElement.setToTranslationY((int) (cropCenterY - nowCropCenterY));
            // Attaching the screenshot to the crop element ties its end state to the crop view it
            // turns into.
            screenShotElement.attachTo(cropElement);
        } catch (Exception ignored) {
        }
    }
}
