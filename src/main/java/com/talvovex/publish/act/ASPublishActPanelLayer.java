/*
 * A dialog layer that hosts the activity-picker web page: light 0.1 dim, closed by a tap outside,
 * with one vertical row holding a full-width, 380dp-high web container with 24dp rounded corners.
 * The entry view loads URLs and dispatches events through getWebContainer and closes the layer
 * through closePanel.
 */
package com.talvovex.publish.act;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.home.tab.space.ASWebViewNewContainer;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import util.DimenUtil;

/**
 * 活动投稿列表浮层
 */
public class ASPublishActPanelLayer extends BaseDialogLayer {

    private ASWebViewNewContainer webContainer;

    public ASPublishActPanelLayer(@NonNull Context context) {
        super(context);
        setDim(0.1f);
        setCanceledOnTouchOutside(true);
        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout row = getCurrentRow();
        row.setClickable(true);
        row.setOrientation(LinearLayout.VERTICAL);
        // The container is keyed by this layer's hashCode, and isStandalone is overridden to
        // return false.
        webContainer = new ASWebViewNewContainer(getContext(), this.hashCode()) {
            @Override
            public boolean isStandalone() {
                return false;
            }
        };
        webContainer.setRadius(DimenUtil.dpToPx(24));

        row.addView(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(380)));
    }

    public ASWebViewNewContainer getWebContainer() {
        return webContainer;
    }

    @CallSuper
    protected void closePanel() {
        // Dismisses the layer, passing false to dismissWithNotify.
        dismissWithNotify(false);
    }

}
