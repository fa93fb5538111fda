/*
 * Builds the "NativeBookThreeBookList" card: a title bar above a vertical list whose items are
 * rendered by BookIntroBinder. createContentView sets up the listWidget inherited from
 * BookTemplateView: a vertical layout, 14 dp item spacing, 18 dp side padding and a max count of
 * 3. It places the list under the title bar. setTemplateData binds the title bar and passes the
 * book list to the widget. It skips a rebind when the same list instance comes again and shows the
 * empty state when there are no books.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.qk.data.NativeBookThreeBookList;
import com.bravadex.android.templates.qk.ui.view.QuarkTitleBarView;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import java.util.List;

import attach.ViewAttachRegistry;

/**
 * @description: 三本书模板
 **/
public class NativeBookThreeBookListTemplate extends BaseTemplate<NativeBookThreeBookList> {
    @Override
    protected @NonNull
    TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = ViewAttachRegistry.createAttachContext(layoutInflater.getContext());
        return new NativeBookThreeBookView(context);
    }

    @Override
    public @NonNull
    Object getTemplateType() {
        return "NativeBookThreeBookList";
    }

    public static class NativeBookThreeBookView extends BookTemplateView {
        private QuarkTitleBarView titleBarView;
        private ConstraintLayout container;
        private List<Books> currentBooks;

        public NativeBookThreeBookView(Context context) {
            super(context);
            SkinHelper.getSkinContext(context);
        }

        @Override
        public void createContentView(Context context) {
            container = new ConstraintLayout(context);
            ViewGroup.LayoutParams containerLayoutParam = new ViewGroup.LayoutParams((int) DimenUtils.dpToPx(context, 352), ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerLayoutParam);

            titleBarView = new QuarkTitleBarView(context);
            // No constraints are set on the title bar, so ConstraintLayout places it at the
            // container's top-left. The list below uses this view's id for its topToBottom.
            Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(context, 64));
            titleBarView.setLayoutParams(layoutParams);
            titleBarView.setId(R.id.title_bar);
            container.addView(titleBarView);

            // Each renderer the list creates gets this view, so its bindItem can read the
            // container data and sub-module name.
            setItemCreator(() -> new BookIntroBinder(this));

            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
            spacingItemDecoration.setItemSpacing(DensityUtils.dpToPx(context, 14));
            spacingItemDecoration.setRowSpacing(0);
            spacingItemDecoration.setIncludeAllEdges(false);
            listWidget.setSpacing(spacingItemDecoration);

            // A width of 0 with start and end tied to the parent makes the list match the
            // container's width. Its bottom is held 20 dp above the container's bottom.
            ConstraintLayout.LayoutParams listWidgetLayoutParam = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            listWidgetLayoutParam.topToBottom = titleBarView.getId();
            listWidgetLayoutParam.bottomToBottom = Constraints.LayoutParams.PARENT_ID;
            listWidgetLayoutParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            listWidgetLayoutParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            listWidgetLayoutParam.bottomMargin = (int) DimenUtils.dpToPx(context, 20);
            listWidget.setLayoutParams(listWidgetLayoutParam);
            listWidget.setMaxCount(3);
            listWidget.setPadding(DensityUtils.dpToPx(context, 18), 0, DensityUtils.dpToPx(context, 18), 0);

            container.addView(listWidget);
            addContentView(container);
            setWrapperMargins(dpToPx(12), dpToPx(12), dpToPx(12), 0);
        }

        @Override
        public void setTemplateData(@NonNull Object o, int i) {
            NativeBookThreeBookList data = (NativeBookThreeBookList) o;
            if (data.getBooks() != null && !data.getBooks().isEmpty()) {
                if (titleBarView != null && data.getTitleBar() != null) {
                    titleBarView.bindTitleBar(data.getTitleBar(), getContainerData());
                }
                if (listWidget != null) {
                    // This is an identity check on the list instance; an equal but new list is set
                    // again.
                    if (currentBooks == data.getBooks()) {
                        return;
                    }
                    listWidget.setData(data.getBooks());
                    currentBooks = data.getBooks();
                }
            } else {
                // Null or empty books show the empty state. currentBooks is not cleared, so a
                // later call with that same list instance is still skipped.
                showEmpty();
            }
        }

    }
}
