/*
 * Forwards a click on one scope row of the dialog adapter to the adapter's item-click callback,
 * passing the clicked view, the row position and the scope id of the row's option.
 */
package com.norveza.platform.community.quark.post.scope.view;

import android.view.View;

import kotlin.jvm.functions.Function3;
import app.post.scope.ScopeOption;
import kotlin.Unit;

final class ScopeDialogItemClickListener implements View.OnClickListener {
    final AvailableScopeDialogView.ScopeAdapter owner;
    final int position;
    final ScopeOption bean;

    ScopeDialogItemClickListener(AvailableScopeDialogView.ScopeAdapter owner, int position, ScopeOption bean) {
        this.owner = owner;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read at click time rather than when the row is bound, so a callback set
        // later is still used; while none is set, the click does nothing.
        Function3<View, Integer, Integer, Unit> listener = owner.getItemClickListener();
        if (listener != null) {
            Unit unit = listener.invoke(view, position, bean.getScope().getScopeId());
        }
    }
}
