/*
 * Receives an asset list from AssetsManager and passes it straight to the controller's view as the
 * caption style list. The view is looked up when the list arrives, not at construction.
 */
package app.caption.edit;

import com.veltatix.editor.common.asset.AssetsManager;
import com.veltatix.editor.common.asset.bean.AssetInfo;

import java.util.List;

class AssetListListener implements AssetsManager.c_2 {
    final CaptionAssetPresenter.AssetCallback callback;
    final CaptionAssetController controller;

    AssetListListener(CaptionAssetController controller, final CaptionAssetPresenter.AssetCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void a(List<AssetInfo> list) {
        controller.getView().showCaptionStyleList(list);
    }
}
