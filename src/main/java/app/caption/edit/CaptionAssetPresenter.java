/*
 * Declares an asset presenter holding an empty package-private AssetCallback interface.
 */
package app.caption.edit;

import app.caption.ui.AssetPresenter;

public class CaptionAssetPresenter extends AssetPresenter {
    interface AssetCallback {
    }
}
