/*
 * Builds a camera overlay menu for choosing a photo size, with a horizontal size list and an info
 * panel for the selected size. bindViewModel observes the view model: a change of selected size
 * updates the info panel, and a new list refills the adapter and marks the current selection. The
 * menu's children are inflated on the first call that makes the view visible, so the fields for
 * them stay null until then. Expanded state and the touch listener are kept in fields so they can
 * be applied to those children once they exist. Taps reach the handler through the static
 * onSizeItemClick.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import util.DimenUtil;

import certificate.stats.CertificateActionViewModel;
import certificate.stats.PhotoSizeViewModel;
import certificate.stats.SizeStatistics;

import app.certificate.adapter.PhotoSizeAdapter;

public class SelectSizeMenuView extends ConstraintLayout {
    private PhotoSizeViewModel sizeViewModel;
    private CertificateActionViewModel controller;
    private ConstraintLayout menuContainer;
    /**
     * Created with the view, so bindViewModel can fill it before the list it is attached to
     * exists.
     */
    private PhotoSizeAdapter adapter = new PhotoSizeAdapter();
    private View hideButton;
    private RecyclerView sizeList;
    private SizeInfoView sizeInfoView;
    /**
     * Starts true; while sizeList is null, expand and collapse only change this flag, and
     * setVisibility applies it at inflation.
     */
    private boolean expanded = true;
    /** What a tap on a size item does; the adapter reaches it through {@link #onSizeItemClick}. */
    private ItemClickHandler itemClickHandler;

    interface ItemClickHandler {
        void onItemClick(int position, PhotoSizeModel model);
    }

    /** A size item of the menu's adapter was tapped (model null for the entrance items). */
    public static void onSizeItemClick(SelectSizeMenuView menuView, int position, PhotoSizeModel model) {
        if (menuView != null && menuView.itemClickHandler != null) {
            menuView.itemClickHandler.onItemClick(position, model);
        }
    }
    /**
     * Kept because hideButton may not exist when setOnTouchListener is called; setVisibility
     * passes it to the button after inflation.
     */
    private OnTouchListener touchListener;

    public SelectSizeMenuView(Context context) {
        this(context, null);
    }

    public SelectSizeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The tap handler reads controller only at tap time, so this must run before any item can be
     * tapped.
     */
    public void bindViewModel(PhotoSizeViewModel sizeViewModel, CertificateActionViewModel controller, LifecycleOwner lifecycleOwner) {
        this.sizeViewModel = sizeViewModel;
        this.controller = controller;
        sizeViewModel.getSelectedSize().observe(lifecycleOwner, size -> setSizeInfo(size));
        sizeViewModel.getSizeList().observe(lifecycleOwner, list -> {
            Log.e("selectview","init select list ");
            // A null list is ignored and the adapter keeps its earlier data; a selection is only
            // marked when the selected size is non-null.
            if (list == null) return;
            adapter.setDataList(list);
            PhotoSizeModel size = this.sizeViewModel.getSelectedSize().getValue();
            if (size == null) return;
            adapter.selectModel(size);
            adapter.notifyDataSetChanged();
            setSizeInfo(size);
        });
    }


    /**
     * Before inflation sizeInfoView is null and the size is dropped, so setVisibility reads the
     * current selected value again once the panel exists.
     */
    private void setSizeInfo(PhotoSizeModel size) {
        if (size == null) return;
        if (sizeInfoView != null)
            sizeInfoView.setSizeInfo(size);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only the size list is hidden; the rest of the menu container stays visible.
     */
    public void collapse() {
        expanded = false;
        if (sizeList != null)
            sizeList.setVisibility(GONE);
    }

    public void scrollToFirst() {
        adapter.scrollToPosition(0);
    }

    public void expand() {
        expanded = true;
        if (sizeList != null)
            sizeList.setVisibility(VISIBLE);
    }

    protected void setHideListener(OnTouchListener listener) {
        if (hideButton != null)
            hideButton.setOnTouchListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Also set on the hide button, so touches there reach the same listener as touches on the
        // menu.
        touchListener = l;
        super.setOnTouchListener(l);
        setHideListener(l);
    }

    @Override
    public void setVisibility(int visibility) {
        // Inflation happens only once, on the first VISIBLE call; after that menuContainer is
        // non-null and this block is skipped.
        if (visibility == VISIBLE && menuContainer == null) {
            menuContainer = new ConstraintLayout(getContext());
            addView(menuContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Consume clicks on the menu so they do not reach views below it
            menuContainer.setOnClickListener(v -> {
            });
            LayoutInflater.from(getContext()).inflate(R.layout.camera_certificate_size_menu, menuContainer, true);
            float radius = DimenUtil.dp2px(12.0F);
            float[] radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
            menuContainer.setBackground(new RoundRectDrawable(radii, Color.parseColor("#CC000000")));
            sizeList = findViewById(R.id.rv_size_list);
            sizeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            sizeList.setAdapter(adapter);
            adapter.attachToRecyclerView(sizeList);
            adapter.setListener(new SelectSizeCallback(this));
            itemClickHandler = (position, model) -> {
                // Items of view type 2 emit the all-sizes event and return before the model is
                // used, since those items may have no model.
                if (adapter.getItemViewType(position) == 2) {
                    controller.getAllSizesEvent().emit(Boolean.TRUE);
                    return;
                }
                CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent();
                event.put(CertificateActionViewModel.SIZE_MODEL_KEY, model);
                controller.getSizeSelectEvent().post(event);
                SizeStatistics.recordSizeId(model.getSizeId());
                // The position is stored 1-based: a tap on the first item, position 0, records 1.
                SizeStatistics.recordPosition(position + 1);
                SizeStatistics.commit();
            };
            sizeInfoView = findViewById(R.id.layout_size_info);
            hideButton = findViewById(R.id.btn_hide);
            // Applies a listener that was set before the hide button existed.
            setHideListener(touchListener);
            ((ImageView) findViewById(R.id.iv_hide)).setImageDrawable(ResourceUtil.getDrawable("home_camera_certificate_up_arrow.png"));
            if (sizeViewModel != null) {
                setSizeInfo(sizeViewModel.getSelectedSize().getValue());
            }
            // Applies the state remembered in expanded to the newly created list.
            if (expanded) {
                expand();
            } else {
                collapse();
            }
        }
        // Runs for every visibility value, after the children are built, so they exist when the
        // view is shown.
        super.setVisibility(visibility);
    }
}
