/*
 * A singleton that owns one pop layer and places a glass shadow layer, a content popup and the OCR
 * menu inside it. getInstance builds these views on first use, and again after resetInitialized,
 * so the other methods rely on it having been reached first. showContentView and showMenu first
 * attach the layer. It goes either into the given FrameLayout or, through a message-bus request,
 * into the current window's layer container. Attaching detaches the layer from any old parent and
 * cancels a pending message 0. dismissMenu fades out the menu and content, then posts message 0
 * after 300 ms to a main-thread handler.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.base.system.DeviceInfo;
import com.alrivik.base.system.SystemUtil;
import com.alrivik.feature.study.main.paint.widget.paint.GlassViewShadowLayout;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import dimen.DimenUtil;
import appcontext.AppContextHolder;
import messaging.MessageBus;
import overlay.CropOverlayHost;
import touch.TouchPointSource;
import ocr.OCRPopCallback;
import menu.MenuItemData;

import java.util.List;

public class OCRPopLayerManager {

    private OCRPopLayer popLayer;
    private OCRMenu popMenu;
    /**
     * Side of the square shadow layer in pixels (144 dp); positionShadowLayer also uses it as the
     * menu width when placing that layer.
     */
    private final int menuWidth;
    private GlassViewShadowLayout shadowLayer;

    private PopupView contentView;
    private Handler handler;
    /**
     * Guards init so the views are built once; resetInitialized clears it to force a rebuild.
     */
    private boolean initialized = false;

    /**
     * init runs on every access but only builds when initialized is false, so callers always get a
     * built manager.
     */
    public static OCRPopLayerManager getInstance() {
        OCRPopLayerManager manager = InstanceHolder.instance;
        manager.init();
        return manager;
    }

    private void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        popLayer = new OCRPopLayer(AppContextHolder.getContext());
        popMenu = new OCRPopMenu(AppContextHolder.getContext());
        shadowLayer = new GlassViewShadowLayout(AppContextHolder.getContext());
        shadowLayer.setVisibility(View.GONE);
        // The shadow layer is menuWidth by menuWidth and stays GONE until positionShadowLayer
        // makes it visible.
        popLayer.addView(shadowLayer, menuWidth, menuWidth);
        contentView = new OCRClickLoadingView(AppContextHolder.getContext());
        // Message 0 is the delayed one from dismissMenu; addLayerToGroup removes it if the layer
        // is shown again first.
        handler = new Handler(Looper.getMainLooper(), new AccountExitAction(this));
    }

    private static class InstanceHolder {
        static OCRPopLayerManager instance = new OCRPopLayerManager();
    }

    private OCRPopLayerManager() {
        menuWidth = DimenUtil.dpToPx(144.0F);
    }

    /**
     * The next getInstance builds new views and a new handler; the old layer is not detached here.
     */
    public void resetInitialized() {
        initialized = false;
    }

    static void doAddLayer(OCRPopLayerManager instance, ViewGroup parent) {
        instance.addLayerToGroup(parent);
    }

    private void addLayerToGroup(@NonNull ViewGroup parent) {
        // addView throws IllegalStateException for a child that already has a parent, so the layer
        // is detached first.
        removeLayer();
        // Drops a pending delayed message from dismissMenu so it is not delivered after the layer
        // is shown again.
        handler.removeMessages(0);
        parent.addView(popLayer);
    }

    static void doRemoveLayer(OCRPopLayerManager instance) {
        instance.removeLayer();
    }

    private void removeLayer() {
        if (popLayer.getParent() != null) {
            ((ViewGroup) popLayer.getParent()).removeView(popLayer);
        }
    }

    private void attachToLayer(@Nullable FrameLayout parent) {
        if (parent != null) {
            addLayerToGroup(parent);
        } else {
            // No parent given: attach to the layer container of the current window
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                @Override
                public void onReceiveValue(AbsWindow value) {
                    // With no window returned the layer stays unattached, yet callers still add
                    // their views to popLayer.
                    if (value != null) {
                        doAddLayer(OCRPopLayerManager.this, value.getLayerContainer());
                    }
                }
            });
        }
    }

    public void dismissContentView() {
        contentView.dismiss(null);
    }

    public void hideShadowLayer() {
        if (shadowLayer.getVisibility() != View.GONE) {
            shadowLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Fades out only the menu, with no callback and without the delayed message that dismissMenu
     * posts.
     */
    public void hideMenu() {
        ((OCRPopMenu) popMenu).hideWithAnimation(null);
    }

    public void dismissMenu() {
        ((OCRPopMenu) popMenu).hideWithAnimation(new MenuAnimatorListener());
        dismissContentView();
        // The 300 ms delay equals the fade length in OCRPopMenu.hideWithAnimation.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * The same object goes to the layer and to the menu, so an OCRPopCallback must also be an
     * ItemClickListener.
     */
    public void setCallback(OCRPopCallback callback) {
        popLayer.setCallback(callback);
        popMenu.setCallback(callback);
    }

    /**
     * The menu keeps this box as the lowest allowed start when it places itself below a target.
     */
    public void setContentBox(@NonNull Rect box) {
        popLayer.setContentBox(box);
        popMenu.setOCRContentBox(box);
    }

    public void setViewDrawListenerList(List<CropOverlayHost> view) {
        shadowLayer.setViewDrawListenerList(view);
    }

    public void addDrawListener(TouchPointSource drawListener) {
        shadowLayer.addDrawListener(drawListener);
    }

    /**
     * The old view is dismissed but stays in popLayer; showContentView adds the new one only if it
     * has no parent.
     */
    public void setContentView(@NonNull PopupView view) {
        if (contentView != null) {
            contentView.dismiss(null);
        }
        contentView = view;
    }

    public void showContentView(@Nullable FrameLayout parent, int centerX, int centerY) {
        attachToLayer(parent);
        // Added once at wrap_content size; later calls only move and show it at the given center.
        if (contentView.asView().getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            popLayer.addView(contentView.asView(), params);
        }
        contentView.show(centerX, centerY);
    }

    public void positionShadowLayer(float x, float y) {
        if (shadowLayer.getVisibility() != View.VISIBLE) {
            shadowLayer.setVisibility(View.VISIBLE);
        }
        int menuHeight = DimenUtil.dpToPx(80.0F);
        int padding = DimenUtil.dpToPx(15.0F);
        int menuLeft = (int) (x - menuWidth / 2);
        // menuTop works out to y − 79 dp. Example at 1 px per dp, with x=200 and y=50: menuTop is
        // −29, so it is pinned to 0. Then 200−144−15=41 > 0, so the layer sits at left 41, beside
        // the touch point. With x=20 and y=300: menuTop is 221, and menuLeft 20−72=−52 is clamped
        // to 0.
        int menuTop = (int) (y - (float) menuWidth + (float) menuHeight - (float) padding);
        // Above the top edge: pin to the top and move beside the touch point instead
        if (menuTop < 0) {
            menuTop = 0;
            if (x - menuWidth - padding > 0) {
                menuLeft = (int) (x - menuWidth - padding);
            } else {
                menuLeft = (int) x + padding;
            }
        } else {
            // Only this branch clamps the right screen edge; the pinned-top branch does not check
            // it.
            if (menuLeft >= 0) {
                DeviceInfo deviceInfo = SystemUtil.deviceInfo;
                if (menuLeft + menuWidth > deviceInfo.getScreenWidth()) {
                    menuLeft = deviceInfo.getScreenWidth() - menuWidth;
                }
            } else {
                menuLeft = 0;
            }
        }
        shadowLayer.setTranslationX(menuLeft);
        shadowLayer.setTranslationY(menuTop);
        shadowLayer.invalidate();
    }

    /**
     * setData rebuilds the rows on each call, and topMode is passed on as hasOneLine to
     * showWithAnimation. No callback is given, so nothing is told when the fade-in ends.
     */
    public void showMenu(@Nullable FrameLayout parent, @NonNull List<MenuItemData> items, RectF result, boolean topMode) {
        attachToLayer(parent);
        // The menu is added to popLayer only when it has no parent, so repeated calls reuse the
        // same view.
        if (((View) popMenu).getParent() == null) {
            popLayer.addView((View) popMenu);
        }
        popMenu.setData(items);
        ((OCRPopMenu) popMenu).showWithAnimation(result, topMode, null);
    }
}
