/*
 * Handles a debounced tap on one refer type row in the adapter's owning layout. The tap checks
 * that type, folds the list, marks the checked upload item selected, and sends action 22 to the
 * layout's action handler with the checked item under SequentialIds.firstId.
 */
package com.talvovex.wellevex2.tab.common.upload.refer;

import android.view.View;

import app.cms2.ReferType;
import app.lookup.SequentialIds;
import app.ui.view.DebouncedClickListenerBase;

import java.util.HashMap;

public class ReferTypeClickListener extends DebouncedClickListenerBase {
    final ReferType referType;
    final WelleVex2ReferTypeAdapter adapter;
    ReferTypeClickListener(WelleVex2ReferTypeAdapter adapter,ReferType referType){
        super(true);
        this.adapter = adapter;
        this.referType = referType;
    }
    @Override
    public void onDebouncedClick(View view) {
        // setChecked also writes the type onto the checked item's source and refreshes the title
        // and list.
        adapter.owner.setChecked(referType.getType());
        adapter.owner.setFolded(true);
        if (WelleVex2ReferTypeLayout.getCheckedItem(adapter.owner)!=null){
            WelleVex2ReferTypeLayout.getCheckedItem(adapter.owner).setSelected(true);
        }
        if (WelleVex2ReferTypeLayout.getActionHandler(adapter.owner)!=null){
            HashMap<Object,Object> args = new HashMap<>();
            // The item is read after setChecked, so its source already holds the tapped type when
            // the handler sees it.
            args.put(SequentialIds.firstId, WelleVex2ReferTypeLayout.getCheckedItem(adapter.owner));
            WelleVex2ReferTypeLayout.getActionHandler(adapter.owner).handleAction(22,args,null);
        }
    }

}
