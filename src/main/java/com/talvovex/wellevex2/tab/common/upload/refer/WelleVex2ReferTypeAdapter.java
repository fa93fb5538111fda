/*
 * Supplies the rows of the refer type list. Each row is a new WelleVex2ReferTypeItemView, bound to
 * the ReferType at its position in the owner layout's list. A row is marked checked when that
 * layout's checked item exists and its source equals the type's key. Row clicks go to a
 * ReferTypeClickListener built from this adapter and that row's ReferType. Each method first
 * offers the call to the static ISurgeon under its own key and skips its local body when that key
 * is supported.
 */
package com.talvovex.wellevex2.tab.common.upload.refer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import app.cms2.ReferType;
import app.list.BaseListAdapter;
import util.StringUtils2;

/**
 * Adapter for the refer type list; each row is an WelleVex2ReferTypeItemView showing one ReferType
 * from the owner layout.
 */
public class WelleVex2ReferTypeAdapter extends BaseListAdapter {
    private static transient ISurgeon $surgeonFlag;

    final WelleVex2ReferTypeLayout owner;

    @Override
    public View createItemView(int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (WelleVex2ReferTypeItemView) surgeon.surgeon$dispatch("1", new Object[]{this, viewType});
        }
        return new WelleVex2ReferTypeItemView(getContext());
    }

    @Override
    public void bindItem(int position, View view) {
        WelleVex2ReferTypeItemView itemView = (WelleVex2ReferTypeItemView) view;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, position, itemView});
            return;
        }

        // Rows always get full width, even when the view keeps layout params from an earlier bind;
        // a row with no params gets new ones with wrap-content height.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        itemView.setLayoutParams(lp);

        ReferType referType = (ReferType) WelleVex2ReferTypeLayout.getReferTypes(owner).get(position);

        itemView.bind(position, referType);
        itemView.setChecked(
                WelleVex2ReferTypeLayout.getCheckedItem(owner) != null
                        && StringUtils2.isEqual(WelleVex2ReferTypeLayout.getCheckedItem(owner).getSource(), referType.getKey())
        );

        itemView.setOnClickListener(new ReferTypeClickListener(this,referType));
    }


    WelleVex2ReferTypeAdapter(final WelleVex2ReferTypeLayout layout, final Context context, final List list) {
        super(context, list);
        this.owner = layout;
    }
}
