package com.veltatix.editor.crop.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.DensityUtils;

class CropMenuScrollListener extends RecyclerView.OnScrollListener {

    final CropMenuView menu;

    CropMenuScrollListener(CropMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        CropMenuView menu = this.menu;
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (menu.leftShadow.getVisibility() != View.VISIBLE) {
                menu.leftShadow.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayoutManager manager = (LinearLayoutManager) menu.ratioList.getLayoutManager();
            int position = manager.findFirstVisibleItemPosition();
            View childView = manager.findViewByPosition(position);
            if (position * childView.getWidth() - childView.getLeft() + DensityUtils.dp2px(12.0f) <= 0) {
                if (menu.leftShadow.getVisibility() != View.GONE) {
                    menu.leftShadow.setVisibility(View.GONE);
                }
            }
        }
    }
}
