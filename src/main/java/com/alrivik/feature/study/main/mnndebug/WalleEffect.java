/*
 * A debug overlay tab effect: it inflates a layout with two buttons, a task-type label and a
 * result image, and draws a rule-of-thirds grid over itself. Clicking a button writes task type 1
 * or 2 into the shared AddMorePageData task-type LiveData, and WalleTabManager reads that value to
 * decide whether document detection runs. The same view model's result-bitmap LiveData feeds the
 * result image, so any bitmap the manager posts appears here. The constructor sets the top padding
 * from the tab layer height, and applyBarMargins later replaces it, so the layout sits below the
 * top bar and the status bar.
 */
package com.alrivik.feature.study.main.mnndebug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.HomeCameraTabLayer;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import pagedata.AddMorePageData;

public class WalleEffect extends AbsFrameTabEffect implements View.OnClickListener {

    /**
     * A semi-transparent white paint with a 1px stroke, shared by all four grid lines in onDraw.
     */
    private final Paint linePaint;
    /**
     * The y coordinate where the vertical grid lines start. It stays 0 until applyBarMargins runs,
     * so until then those lines start at the top of the view.
     */
    protected int topBarMargin = 0;
    private View debugView;
    private ImageView resultImage;
    private AddMorePageData walleViewModel;
    private TextView taskTypeText;

    public WalleEffect(@NonNull Context context, @NonNull ChatContext2 mViewModelManager) {
        super(context, mViewModelManager);
        BottomMenuPresenter menuPresenter = mViewModelManager.getViewModel(BottomMenuPresenter.class);
        walleViewModel = mViewModelManager.getViewModel(AddMorePageData.class);
        // Container views skip onDraw by default, so without this call the grid would never be
        // drawn.
        setWillNotDraw(false);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#99FFFFFF"));
        linePaint.setStrokeWidth(1);
        setWillNotDraw(false);
        int topPadding = HomeCameraTabLayer.getDefaultHeight(context);
        // The first top padding is the tab layer's default height plus the status bar height;
        // applyBarMargins overwrites it later.
        setPadding(0, topPadding + BarHeightUtils.getStatusBarHeight(), 0, 0);
        debugView = View.inflate(context, R.layout.qk_mnn_debug_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(debugView, layoutParams);
        if (debugView != null) {
            Button btnDocDetect = debugView.findViewById(R.id.btn_doc_detect);
            btnDocDetect.setOnClickListener(this);
            Button btnBitmapFilp = debugView.findViewById(R.id.btn_bitmap_positive);
            btnBitmapFilp.setOnClickListener(this);
            taskTypeText = debugView.findViewById(R.id.txt_cur_task_type);
            resultImage = debugView.findViewById(R.id.img_walle_result);
        }
        if (walleViewModel != null) {
            // observeForever binds the observer to no lifecycle, so it gets every posted bitmap. A
            // posted null clears the image.
            walleViewModel.getResultBitmap().observeForever(bitmap -> {
                if (resultImage != null) {
                    resultImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    // 设置type
    private void setTaskType(final int type) {
        // postValue delivers the type asynchronously to WalleTabManager's observer, which sets its
        // mode. The label updates at once, showing the string resource followed by the number.
        if (walleViewModel != null) {
            walleViewModel.getTaskType().postValue(type);
            taskTypeText.setText(ResourceUtil.getString(R.string.WalleEffect_339697d6) + type);
        }
    }

    @Override
    public void stopEffect() {
        super.stopEffect();
    }

    @Override
    public void startEffect() {
        super.startEffect();
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> m) {
        super.applyBarMargins(m);
        // One sum serves as both the grid start and the top padding. For example, a TOP_BAR_MARGIN
        // of 120 and a 60px status bar give 180 for both.
        topBarMargin = m.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        setPadding(0, m.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Type 1 lets WalleTabManager run document detection, and type 2 makes its runDocDetect do
        // nothing. Clicks from other ids are ignored.
        int id = v.getId();
        if (id == R.id.btn_doc_detect) {// 文档检测和透视
            setTaskType(1);
        } else if (id == R.id.btn_bitmap_positive) {
            setTaskType(2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division places the thirds: a width of 1000 gives x = 333 and 666 (333 * 2, not
        // 667). The vertical lines run from topBarMargin to the bottom edge.
        canvas.drawLine(getMeasuredWidth() / 3, topBarMargin, getMeasuredWidth() / 3, getMeasuredHeight(), linePaint);
        canvas.drawLine(getMeasuredWidth() / 3 * 2, topBarMargin, getMeasuredWidth() / 3 * 2, getMeasuredHeight(), linePaint);
        // The horizontal lines span the full width and ignore topBarMargin. For example, a height
        // of 1800 puts them at y = 600 and 1200.
        canvas.drawLine(0, getMeasuredHeight() / 3, getMeasuredWidth(), getMeasuredHeight() / 3, linePaint);
        canvas.drawLine(0, getMeasuredHeight() / 3 * 2, getMeasuredWidth(), getMeasuredHeight() / 3 * 2, linePaint);
    }
}
