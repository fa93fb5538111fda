/*
 * Builds a black horizontal menu of pose items from a layout resource and reports the user's
 * choice. The constructor wires the list, adapter and spacing. bind must run afterwards to store
 * the edit state and load the default items, because a tapped item is posted through that state's
 * filter effect list as a study main event keyed by PHOTO_SIZE_KEY. The hide button sets the view
 * to GONE, and show brings it back.
 */
package com.alrivik.feature.study.main.posephoto.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.ui.resource.ResourceUtil;

import app.certificate.CertificateEditState;
import app.certificate.CertificateViewModel;
import app.certificate.PosePhotoStats;

import posemenu.PoseMenuAdapter;
import posedata.PoseItem;

import java.util.List;

import util.DimenUtil;

/**
 * 拍照姿势选择菜单view
 */
public class SelectPoseMenuView extends ConstraintLayout {
    private RecyclerView rvSizeList;
    private PoseMenuAdapter adapter;
    private CertificateEditState poseModel;

    public SelectPoseMenuView(Context context) {
        this(context, null);
    }

    public SelectPoseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.camera_pose_menu, this, true);
        setBackgroundColor(Color.BLACK);
        rvSizeList = this.findViewById(R.id.rv_size_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvSizeList.setLayoutManager(layoutManager);
        adapter = new PoseMenuAdapter();
        adapter.attachTo(rvSizeList);
        rvSizeList.setAdapter(adapter);
        rvSizeList.addItemDecoration(new PoseMenuItemDecoration());

        // Positions are zero-based, so the first item is reported as pose type 1. poseModel is set
        // only in bind, so taps need bind to have run first.
        adapter.setItemListener((position, poseItem) -> {
            CameraEventHub.StudyMainEvent mainEvent = new CameraEventHub.StudyMainEvent();
            mainEvent.put(CertificateEditState.PHOTO_SIZE_KEY, poseItem);
            poseModel.getFilterEffectList().post(mainEvent);
            PosePhotoStats.setPoseType(position + 1);
            PosePhotoStats.reportPoseClick();
        });

        TextView mHide = this.findViewById(R.id.btn_hide);
        mHide.setOnClickListener(v -> {
            setVisibility(GONE);
        });
        ImageView mIconHide = findViewById(R.id.iv_hide);
        mIconHide.setImageDrawable(ResourceUtil.getDrawable("home_camera_certificate_up_arrow.png"));
    }

    private List<PoseItem> getDefaultData() {
        return PoseItem.getDefaultItems();
    }

    /**
     * Only postModel is used here; viewModel and lifecycleOwner are ignored. Each call replaces
     * the adapter data with the default items and redraws the whole list.
     */
    public void bind(CertificateViewModel viewModel, CertificateEditState postModel, LifecycleOwner lifecycleOwner) {
        this.poseModel = postModel;
        adapter.setDataList(getDefaultData());
        adapter.notifyDataSetChanged();
    }

    public void resetSelection() {
        adapter.setSelectedIndex(0);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public RecyclerView getRvSizeList() {
        return rvSizeList;
    }

    /**
     * 获取菜单高度
     */
    public int getMenuHeight() {
        // This reads the last measured height, so before the first layout pass it is 0 and the
        // result is -DimenUtil.dp(14).
        int height = rvSizeList.getMeasuredHeight();
        height -= DimenUtil.dp(14);
        return height;
    }
}
