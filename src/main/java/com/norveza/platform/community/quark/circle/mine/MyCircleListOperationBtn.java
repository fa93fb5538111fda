package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.community.circle.RunOnSuccessListener;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleItemView;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.dialog.DialogElement2;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import listener.SafeClickListener;

public class MyCircleListOperationBtn extends ImageWidget implements VerticalCircleItemView.DataBindable {

    public MyCircleListOperationBtn(Context context) {
        super(context);
        setImageResource(R.drawable.my_circle_more_icon);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public MyCircleListOperationBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.my_circle_more_icon);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setData(CircleInfo circleInfo) {
        if (TextUtils.isEmpty(circleInfo.getCircleId())) {
            return;
        }
        setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Context context = MyCircleListOperationBtn.this.getContext();
                if (context == null) {
                    return;
                }
                CircleDeleteTask task = new CircleDeleteTask(context, circleInfo);

                PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
                DialogElement2 dialogElement = new DialogElement2(100, context.getResources().getString(R.string.circle_more_menu_exit));
                dialogElement.setIcon(R.drawable.circle_menu_exit_icon);
                builder.addItem(dialogElement);
                builder.setRequestCode(1001);

                RunOnSuccessListener listener = new RunOnSuccessListener(task);
                builder.setOnDismissListener(listener);
                builder.build().show();
            }
        });
    }
}
