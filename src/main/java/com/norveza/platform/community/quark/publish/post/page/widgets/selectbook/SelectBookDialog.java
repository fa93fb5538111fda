package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.ArrayList;
import java.util.List;

import stateview.StateView;

/**
 * Shows a SelectBookView (the book picker: shelf, history and search) in a PlatformDialog and
 * hands what the user picks to the page that opened it. Two kinds of pages use it: the publish
 * page with {@link Params} and an {@link OnSelectBookListener}, and the comment input with a
 * {@link SelectBookDialogConfig} and {@link SelectBookCallbacks}. While the view is in a dialog a
 * second show does nothing; closing the dialog resets the view and takes it out again.
 */
public final class SelectBookDialog {

    private SelectBookDialog() {
    }

    /** Set-up of the publish page's picker. */
    public static class Params {
        private StateView stateView;
        private SelectBookView selectBookView;
        private OnSelectBookListener listener;
        private int maxCount = 1;
        private List<Books> selectedBooks;
        private boolean appendMode;
        private boolean restoreFocus = true;

        public void setStateView(StateView stateView) {
            this.stateView = stateView;
        }

        public void setSelectBookView(SelectBookView selectBookView) {
            this.selectBookView = selectBookView;
        }

        public void setListener(OnSelectBookListener listener) {
            this.listener = listener;
        }

        /** How many books may be picked; 1 makes the picker single-select. */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setSelectedBooks(List<Books> selectedBooks) {
            this.selectedBooks = selectedBooks;
        }

        /**
         * Append mode: the picked books are added to the content (onBooksAdded). Otherwise they
         * replace the page's selection (onBooksSelected).
         */
        public void setAppendMode(boolean appendMode) {
            this.appendMode = appendMode;
        }

        /**
         * Whether the page should bring its keyboard back after the dialog closed: true unless
         * the dialog ended by replacing the page's selection.
         */
        public boolean needRestoreFocus() {
            return restoreFocus;
        }
    }

    /** Set-up of the comment input's picker. */
    public static class SelectBookDialogConfig {
        private StateView pageHelper;
        private SelectBookView contentView;
        private boolean searchEnabled;
        private SelectBookCallbacks callback;
        private int maxSelectCount = 1;
        private List<Books> selectedBooks;

        public void setPageHelper(StateView pageHelper) {
            this.pageHelper = pageHelper;
        }

        public void setContentView(SelectBookView contentView) {
            this.contentView = contentView;
        }

        /** Whether a search without a matching book may insert the searched words instead. */
        public void setSearchEnabled(boolean searchEnabled) {
            this.searchEnabled = searchEnabled;
        }

        public void setCallback(SelectBookCallbacks callback) {
            this.callback = callback;
        }

        public void setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
        }

        public void setSelectedBooks(List<Books> selectedBooks) {
            this.selectedBooks = selectedBooks;
        }
    }

    public static void show(Context context, Params params, String utFromTag) {
        if (params == null) {
            return;
        }
        final OnSelectBookListener listener = params.listener;
        params.restoreFocus = true;
        showPicker(context, params.selectBookView, params.stateView, params.maxCount, params.selectedBooks,
                params.appendMode, utFromTag,
                books -> {
                    params.restoreFocus = false;
                    if (listener != null) {
                        listener.onBooksSelected(books);
                    }
                },
                books -> {
                    if (listener != null) {
                        listener.onBooksAdded(books);
                    }
                },
                text -> {
                    if (listener != null) {
                        listener.onInsertText(text);
                    }
                },
                dialog -> {
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                });
    }

    public static void show(Context context, SelectBookDialogConfig config, String utFromTag) {
        if (config == null) {
            return;
        }
        final SelectBookCallbacks callback = config.callback;
        showPicker(context, config.contentView, config.pageHelper, config.maxSelectCount, config.selectedBooks,
                true, utFromTag,
                callback,
                callback,
                config.searchEnabled ? callback : null,
                callback);
    }

    private static void showPicker(Context context, final SelectBookView view, StateView stateView, int maxCount,
                                   List<Books> selectedBooks, boolean blockInsert, String utFromTag,
                                   final SelectBookView.SelectBookCallback selectCallback,
                                   final SelectBookView.OnSelectBookBlockInsertCallBack blockCallback,
                                   final SelectBookView.OnSearchBookMismatchInfoInsertCallBack mismatchCallback,
                                   final DialogInterface.OnDismissListener dismissListener) {
        // A view that still has a parent is already shown in a dialog.
        if (context == null || view == null || view.getParent() != null) {
            return;
        }
        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setCustomView(view);
        builder.setMessageTopMargin(0);
        builder.setTopMargin(0);
        builder.setBottomMargin(0);
        builder.setFullWidth(false);
        final PlatformDialog dialog = builder.build();

        view.setSelectBookLimit(maxCount);
        if (stateView != null) {
            view.setStateView(stateView);
        }
        // A limit of exactly 1 switches the view to single-select mode.
        view.setSingleSelectMode(maxCount == 1);
        view.setSelectedBook(selectedBooks != null ? selectedBooks : new ArrayList<>());
        view.setUtFromTag(utFromTag);
        view.setSelectBookBlock(blockInsert);
        view.setCloseCallback(new PlatformDialogDismisser(dialog));
        view.setSelectBookCallback(selectCallback);
        view.setOnSelectBookBlockInsertCallBack(blockCallback);
        view.setOnSearchBookMismatchInfoInsertCallBack(mismatchCallback);

        // Detaching the view here is what lets a later show pass the parent check.
        dialog.setOnDismissListener(d -> {
            view.reset();
            if (dismissListener != null) {
                dismissListener.onDismiss(d);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        // Back is consumed on key down only while search results are shown; on key up the view
        // decides (it closes the search first). Otherwise the dialog's own back handling applies.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return view.isSearchResultShown();
            }
            return view.handleBackPressed();
        });
        dialog.show();
    }
}
