package contract;

import android.view.View;

import mvp.Presenter;

/** The home page's diamond area (its image tiles), driven by a presenter. */
public interface DiamondAreaView {

    void setPresenter(Presenter presenter);

    /** Shows the image at url in the tile at index. */
    void loadImage(int index, String url);

    View getView();
}
