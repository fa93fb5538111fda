/*
 * Handles the crop editing mode: it reports itself as QIEditUIMode.CROP, keeps the view and the
 * layer controller handed over by attach, and asks the view to re-render when a layer is selected.
 * Most interface methods do nothing or return fixed values, so this class supplies no crop
 * rectangle, crop matrix, menu panel or modified state. attach must run before onLayerSelected,
 * because onLayerSelected uses the controller.
 */
package app.editor.crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.bririlin.qieditor.layers.LGLayer;
import com.bririlin.qieditor.platform.android.canvas.QIView;
import com.bririlin.qieditorui.EditUIManager;
import com.bririlin.qieditorui.QIEditUIMode;

import lo.LayerController;

import oo.EditModeHandler;
import oo.EditStateCallback;
import oo.LayerEditHandler;
import oo.LayerValidator;
import oo.TouchProxy;

import graffiti.menu.MenuPanel;

import wn.EditorContext;

import zn.EditLifecycleObserver;

/**
 *
 * 裁剪模式 handler
 *
 */
public class CropModeHandler implements EditModeHandler, LayerEditHandler {
    private final QIView view;
    private LayerController layerController;

    public CropModeHandler(QIView view, EditorContext context, EditUIManager editUIManager) {
        new Handler(Looper.getMainLooper());
        this.view = view;
        // Calling getClass() on the manager throws NullPointerException when it is null, so a null
        // manager makes construction fail here.
        editUIManager.getClass();
    }

    @Override
    public QIEditUIMode getMode() {
        return QIEditUIMode.CROP;
    }

    @Override
    public void attach(LayerController layerController, EditLifecycleObserver lifecycleObserver) {
        this.layerController = layerController;
    }

    @Override
    public MenuPanel getMenuPanel() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setLayerValidator(LayerValidator isLayerValid) {
    }

    @Override
    public void setTouchProxy(TouchProxy touchProxy) {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean handlesTouch() {
        return true;
    }

    @Override
    public void setEditStateCallback(EditStateCallback callback) {
    }

    @Override
    public void setListener(LayerEditHandler.Listener listener) {
    }

    @Override
    public RectF getCropRect() {
        return null;
    }

    @Override
    public Matrix getCropMatrix() {
        return null;
    }

    @Override
    public void onLayerSelected(LGLayer layer) {
        this.view.requestRender();
        // Dereferences the controller set by attach. Without an earlier attach call this throws
        // NullPointerException, after the render request has already been made.
        this.layerController.getClass();
    }

}
