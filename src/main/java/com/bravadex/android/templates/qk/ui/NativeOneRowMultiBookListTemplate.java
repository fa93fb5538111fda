/*
 * Shows a titled, horizontally scrolling row of books. Each cell comes from a
 * NativeBookListItemHolder that is given this view. setTemplateData hides the template when there
 * are no books. Otherwise it applies the title bar, stores the display-info style and hands the
 * books to the list.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.norveza.platform.framework.util.DensityUtils;

import attach.ViewAttachRegistry;

/**
 * Book列表组件
 */
public class NativeOneRowMultiBookListTemplate extends BaseTemplate<TemplateContainerData<NativeOneRowMultiBookList>> {
    @Override
    @NonNull
    public Object getTemplateName() {
        return "NativeOneRowMultiBookList";
    }

    @Override
    protected TemplateView createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        Context context = ViewAttachRegistry.wrapContext(inflater.getContext());
        return new NativeOneRowMultiBookListTemplate.NativeOneRowMultiBookListView(context);
    }

    public static class NativeOneRowMultiBookListView extends BookTemplateView {

        /**
         * Updated from the data on each setTemplateData call, before the books are handed to the
         * list.
         */
        int displayInfoStyle;

        public NativeOneRowMultiBookListView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            initDefaultTitleBar();
            setItemHolderCreator(() -> new NativeBookListItemHolder(this));
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            listWidget.addSpacing(12,12,false);
            listWidget.enableEdgeCheck();
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, listWidget, 16, 16, 0, 16);
        }

        protected float getItemWidth() {
            // For example, on a screen 360dp wide: (360 − 76) / 4.5 ≈ 63.1dp per item, so four and
            // a half items fill the remaining width.
            return (DensityUtils.getScreenWidth(getContext()) - dpToPx(76)) / 4.5f;
        }

        @Override
        public void setTemplateData(@NonNull Object data, int index) {
            NativeOneRowMultiBookList list = (NativeOneRowMultiBookList) data;
            // A null or empty book list hides the template before the title bar or list is
            // touched.
            if (list.getBooks() == null || list.getBooks().isEmpty()) {
                hideTemplate();
                return;
            }
            setTitleBarData(list.getTitleBar());
            // Assigned before setData, so anything that reads it while the list binds sees this
            // data's style.
            displayInfoStyle = list.getDisplayInfoStyle();
            listWidget.setData(list.getBooks());
        }
    }
}
