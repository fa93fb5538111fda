/*
 * Acts as a top banner loader callback that only keeps a presenter reference; it declares no
 * methods beyond its constructor.
 */
package app.homepage;

import topbannerdata.TopBannerLoader;

public final class BannerAdapter implements TopBannerLoader.Callback {
    public final HomePagePresenter presenter;

    public BannerAdapter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }
}
