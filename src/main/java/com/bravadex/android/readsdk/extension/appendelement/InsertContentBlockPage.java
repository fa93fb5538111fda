package com.bravadex.android.readsdk.extension.appendelement;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.BlockItem;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

/**
 * A page that holds inserted content blocks instead of chapter text; the blocks are its children
 * and are told when they appear and disappear.
 */
public class InsertContentBlockPage extends AbstractPageView {

    public InsertContentBlockPage(@NonNull Context context, Reader reader) {
        super(context, reader);
    }

    /** Puts the block's view on the page with its data, replacing what was there. */
    public void setContentBlock(InsertContentBlockView blockView, BlockItem data) {
        removeAllViews();
        if (blockView != null) {
            blockView.setData(data);
            addView(blockView.getView());
        }
    }
}
