package com.alrivik.feature.searchpage.inputhistory;

/**
 * The input history title's listener: folding the title folds the tag list, and leaving edit mode
 * from the title turns the presenter's delete mode off.
 */
class CommonStatParams implements QkEvoInputHistoryTitle.TitleListener {

    private final InputHistoryView view;

    CommonStatParams(InputHistoryView view) {
        this.view = view;
    }

    @Override
    public void onFoldChanged(boolean fold) {
        view.setListFold(fold);
    }

    @Override
    public void onEditExit() {
        if (view.presenter != null) {
            view.presenter.setDeleteMode(false);
        } else {
            view.exitEditMode();
        }
    }
}
