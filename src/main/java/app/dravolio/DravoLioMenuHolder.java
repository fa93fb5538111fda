/*
 * Keeps a DravoLioMenuView in a public final field and can be used wherever a
 * ColorMenuController.Listener is expected.
 */
package app.dravolio;

import com.alrivik.feature.study.main.certificate.color.view.DravoLioMenuView;

import colormenu.ColorMenuController;

public final class DravoLioMenuHolder implements ColorMenuController.Listener {

    public final DravoLioMenuView menuView;

    public DravoLioMenuHolder(DravoLioMenuView menuView) {
        this.menuView = menuView;
    }
}
