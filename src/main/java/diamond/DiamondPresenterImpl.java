package diamond;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;

import app.homepage.DiamondItemListener;
import contract.DiamondAreaPresenter;

/**
 * The presenter of the main diamond area for app.homepage's presenter: it loads the images of the
 * config's items into the bound view's tiles and turns a click on tile i into a click on item i.
 */
public class DiamondPresenterImpl implements DiamondPresenter, DiamondAreaPresenter, mvp.Presenter {

    /** The main area has three tiles. */
    private static final int TILE_COUNT = 3;

    private DiamondItemListener itemListener;
    private DiamondMainView view;
    private SKHomeDiamondConfig config;

    public void setItemListener(DiamondItemListener listener) {
        this.itemListener = listener;
    }

    public void bindDiamondView(DiamondMainView view) {
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
            showConfig();
        }
    }

    public void updateConfig(SKHomeDiamondConfig config) {
        this.config = config;
        showConfig();
    }

    @Override
    public void onItemClick(int index) {
        SKHomeDiamondConfig.Item item = ItemClickCallback.itemAt(config, index);
        if (item != null && itemListener != null) {
            itemListener.onDiamondItemClick(item);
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
}
