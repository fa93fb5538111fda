package diamond;

import android.view.View;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

import java.util.List;

/**
 * The home page's diamond navigation grid as the home presenters see it: it shows the items of the
 * navigation diamond config and tells a listener which item was clicked.
 */
public interface DiamondNaviView {

    void setData(List<SKHomeDiamondConfig.Item> items);

    void setListener(app.home.main.DiamondItemListener listener);

    View getView();

    /** The same, for the presenter that reports clicks through app.homepage's listener. */
    default void setListener(app.homepage.DiamondItemListener listener) {
        if (listener == null) {
            setListener((app.home.main.DiamondItemListener) null);
            return;
        }
        setListener((app.home.main.DiamondItemListener) listener::onDiamondItemClick);
    }
}
