/*
 * Foldable picker for the refer type of the current upload item. Folded, it shows a header with
 * the chosen type's name and a down arrow; unfolded, it shows a vertical list of types instead.
 * The chosen type is stored as the checked UploadFileItem's source, not in the layout, so
 * getCheckedReferType is null without an item. Rows and their click listeners reach the checked
 * item and action handler through the static accessors. Touches are ignored while fully
 * transparent, and hiding the layout with GONE folds it.
 */
package com.talvovex.wellevex2.tab.common.upload.refer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.xlist.base.ExRecyclerView;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.cms2.ReferType;
import app.lookup.ActionHandler;
import dimen.DimenUtil;
import util.StringUtils2;

public class WelleVex2ReferTypeLayout extends FrameLayout {
    private FrameLayout headerContainer;
    private TextView titleView;
    private ExRecyclerView listView;
    /**
     * The adapter gets this same list instance, so setReferTypes changes it in place instead of
     * replacing it.
     */
    private List<ReferType> referTypes = new ArrayList<>();
    private UploadFileItem checkedItem;
    private ActionHandler actionHandler;

    public WelleVex2ReferTypeLayout(@NonNull Context context,ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
        headerContainer = new FrameLayout(getContext());
        headerContainer.setPadding(DimenUtil.dpToPx(12F), DimenUtil.dpToPx(10F), DimenUtil.dpToPx(12F),DimenUtil.dpToPx(10F));
        LayoutParams headerContainerParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Header and list are both bottom-aligned in the frame and overlap; only one of title and
        // list is visible at a time.
        headerContainerParam.gravity = Gravity.BOTTOM;
        addView(headerContainer, headerContainerParam);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.5f));
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 16dp here. A
        // null drawable leaves the title without an arrow.
        Drawable arrow = ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_fold_down_wt);
        if (arrow != null) {
            arrow.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        }
        titleView.setCompoundDrawables(null, null, arrow, null);
        headerContainer.addView(titleView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        listView = new ExRecyclerView(getContext());
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setHasFixedSize(true);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength(DimenUtil.dpToPx(2));
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setItemAnimator(null);
        listView.setAdapter(new WelleVex2ReferTypeAdapter(this, getContext(), referTypes));

        // The list starts hidden; setFoldedInner(true) at the end of the constructor confirms the
        // folded state.
        listView.setVisibility(View.GONE);
        LayoutParams listViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listViewParam.gravity = Gravity.BOTTOM;
        addView(listView,listViewParam);

        headerContainer.setOnClickListener(new WelleVex2ReferFoldListener(this));
        setBackground(ResourceUtil.getRoundRectDrawable(0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.5f)));

        // The inner method is called directly because setFolded(true) would return early: the
        // title starts visible, so isFolded() is already true.
        setFoldedInner(true);
    }

    static UploadFileItem getCheckedItem(WelleVex2ReferTypeLayout layout) {
        return layout.checkedItem;
    }

    static List getReferTypes(WelleVex2ReferTypeLayout layout) {
        return layout.referTypes;
    }

    static ActionHandler getActionHandler(WelleVex2ReferTypeLayout layout) {
        return layout.actionHandler;
    }

    /**
     * Fold state lives only in these two visibilities; isFolded reads it back from the title.
     */
    private void setFoldedInner(boolean folded){
        View foldableList = listView;
        View foldTitle = titleView;
        if (folded) {
            foldTitle.setVisibility(View.VISIBLE);
            foldableList.setVisibility(View.GONE);
        } else {
            foldTitle.setVisibility(View.GONE);
            foldableList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null item clears the link but leaves the title and list as they were. A non-null item
     * re-applies its own source to refresh them.
     */
    public void setCheckedItem(UploadFileItem item) {
        this.checkedItem = item;
        if(item!=null){
            setChecked(item.getSource());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // At alpha exactly 0 the event is reported as not handled, so neither the header nor the
        // list reacts to it.
        if (getAlpha()==0f) return false;
        return super.dispatchTouchEvent(ev);
    }

    public void setReferTypes(List<ReferType> types) {
        referTypes.clear();
        // A null list leaves the picker empty. With a checked item, setChecked refreshes both
        // title and list; without one, only the list is refreshed and the title keeps its old
        // text.
        if (types != null)referTypes.addAll(types);
        if (checkedItem != null) {
            setChecked(checkedItem.getSource());
        } else {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public String getCheckedReferType() {
        return checkedItem != null ? checkedItem.getSource() : null;
    }

    /**
     * Takes the first type whose type string matches. The source is written to the checked item
     * even when nothing matches, and the title then falls back to a fixed default label.
     */
    public void setChecked(String source) {
        ReferType target = null;
        for (ReferType referType : referTypes) {
            if (StringUtils2.isEqual(referType.getType(),source)){
                target = referType;
                break;
            }
        }
        if (checkedItem != null) {
            checkedItem.setSource(source);
        }
        titleView.setText(target!=null?target.getName() :"智能参考");
        listView.getAdapter().notifyDataSetChanged();
    }

    public boolean isFolded(){
        // Folded means the title is visible; the list's visibility is not checked.
        return titleView.getVisibility()==View.VISIBLE;
    }

    public void setFolded(boolean folded){
        // Skips the visibility changes when the state would not change.
        if (isFolded()==folded) return;
        setFoldedInner(folded);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE folds the picker, so it reappears folded; INVISIBLE keeps the current state.
        if (visibility==View.GONE){
            setFolded(true);
        }
    }
}
