/*
 * Click handler that switches the bookshelf bottom sheet between expanded and collapsed. It acts
 * only when the sheet style is active and the sheet is visible with at least one child. It then
 * always tells the Syq adapter that its data changed.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BookShelfSheetToggleListener implements View.OnClickListener {

    final BookShelfNativePage page;

    BookShelfSheetToggleListener(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (BookShelfNativePage.isSheetStyleActive(page) && BookShelfNativePage.getBottomSheetView(page).getVisibility() == View.VISIBLE && BookShelfNativePage.getBottomSheetView(page).getChildCount() > 0) {
            if (BookShelfNativePage.getBottomSheetState(page) == BottomSheetBehavior.STATE_COLLAPSED) {
                BookShelfNativePage.getBottomSheetBehavior(page).setState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (BookShelfNativePage.getBottomSheetState(page) == BottomSheetBehavior.STATE_EXPANDED) {
                BookShelfNativePage.getBottomSheetBehavior(page).setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (BookShelfNativePage.getBottomSheetState(page) == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                // From half-expanded, the sheet moves away from where it came. A previous state of
                // -1 or collapsed goes to expanded, and any other previous state goes to
                // collapsed.
                if (BookShelfNativePage.getPreviousSheetState(page) == -1 || BookShelfNativePage.getPreviousSheetState(page) == BottomSheetBehavior.STATE_COLLAPSED) {
                    BookShelfNativePage.getBottomSheetBehavior(page).setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    BookShelfNativePage.getBottomSheetBehavior(page).setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
        // Runs whether or not the sheet state was changed above.
        BookShelfNativePage.peekSyqAdapter(page).notifyDataSetChanged();
    }
}
