/*
 * Keeps a menu view under a ColorMenuPresenter listener type and adds no listener methods of its
 * own.
 */
package app.selfie.color;

import com.alrivik.feature.study.main.certificate.color.view.DravoLioMenuView;

import p62.ColorMenuPresenter;

public final class DravoLioMenuRef implements ColorMenuPresenter.Listener {

    public final DravoLioMenuView menuView;

    public DravoLioMenuRef(DravoLioMenuView menuView) {
        this.menuView = menuView;
    }

}
