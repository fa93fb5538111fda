/*
 * Runnable that restyles a dialog's text input, setting the text to CO1 and both the hint and a
 * background rounded by 10dp on every corner to CO10.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.widget.EditText;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public final class EditTextSkinUpdater implements Runnable {
    public final ItemBuilderImpl owner;
    public final EditText editText;

    public EditTextSkinUpdater(ItemBuilderImpl owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void run() {
        // Colors are read from the owner's context on each run rather than cached, so every run
        // applies whatever the resources return at that moment.
        Context context = owner.context;
        editText.setTextColor(context.getResources().getColor(R.color.CO1));
        editText.setHintTextColor(context.getResources().getColor(R.color.CO10));
        int color10 = context.getResources().getColor(R.color.CO10);
        int cornerRadius = DensityUtils.dpToPx(context, 10.0f);
        editText.setBackground(SkinHelper.createRoundRectDrawable(color10, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }
}
