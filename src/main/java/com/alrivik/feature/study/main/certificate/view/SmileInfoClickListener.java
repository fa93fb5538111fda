package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import com.alrivik.feature.study.main.certificate.model.SmileModel;

/**
 * The smile info text of the AI face menu: a tap turns the smile on, choosing the first smile
 * model (position 1), and tells the menu's listener.
 */
final class SmileInfoClickListener implements View.OnClickListener {

    private final AiFaceMenuView menu;

    SmileInfoClickListener(AiFaceMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        SmileModel model = AiFaceMenuView.accessModelAt(menu, 1);
        if (model == null) {
            return;
        }
        menu.setCurrentModel(model);
        if (AiFaceMenuView.accessListener(menu) != null) {
            AiFaceMenuView.accessListener(menu).onFilterSelected(1, model);
        }
    }
}
