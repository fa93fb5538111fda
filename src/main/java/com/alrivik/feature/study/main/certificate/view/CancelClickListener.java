package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import com.alrivik.feature.study.main.certificate.model.SmileModel;

/**
 * The cancel button of the AI face menu's smile: a tap turns the smile off, going back to the
 * origin model (position 0), and tells the menu's listener.
 */
final class CancelClickListener implements View.OnClickListener {

    private final AiFaceMenuView menu;

    CancelClickListener(AiFaceMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        SmileModel model = AiFaceMenuView.accessModelAt(menu, 0);
        if (model == null) {
            return;
        }
        menu.setCurrentModel(model);
        if (AiFaceMenuView.accessListener(menu) != null) {
            AiFaceMenuView.accessListener(menu).onFilterSelected(0, model);
        }
    }
}
