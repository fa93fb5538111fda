package diamond;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

import java.util.List;

import app.home.main.DiamondItemListener;
import contract.DiamondAreaPresenter;
import contract.DiamondAreaView;

/**
 * The presenter of the home page's main diamond area: it loads the images of the config's items into
 * the area's tiles and turns a click on tile i into a click on item i for its listener.
 */
public class ItemClickCallback implements mvp.Presenter, DiamondAreaPresenter {

    /** The main area has three tiles. */
    private static final int TILE_COUNT = 3;

    private DiamondItemListener listener;
    private DiamondAreaView view;
    private SKHomeDiamondConfig config;

    public void setListener(DiamondItemListener listener) {
        this.listener = listener;
    }

    public void attachView(DiamondAreaView view) {
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
            showConfig();
        }
    }

    public void setConfig(SKHomeDiamondConfig config) {
        this.config = config;
        showConfig();
    }

    @Override
    public void onItemClick(int index) {
        SKHomeDiamondConfig.Item item = itemAt(config, index);
        if (item != null && listener != null) {
            listener.onDiamondItemClick(item);
        }
    }

    private void showConfig() {
        if (view == null || config == null || config.items == null) {
            return;
        }
        int count = Math.min(TILE_COUNT, config.items.size());
        for (int i = 0; i < count; i++) {
            SKHomeDiamondConfig.Item item = config.items.get(i);
            if (item != null) {
                view.loadImage(i, item.image);
            }
        }
    }

    static SKHomeDiamondConfig.Item itemAt(SKHomeDiamondConfig config, int index) {
        if (config == null) {
            return null;
        }
        List<SKHomeDiamondConfig.Item> items = config.items;
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}
