package app.caption.ui;

/**
 * Base of the presenters that load the asset lists of the editor's panels; each names the
 * callback its loads report to.
 */
public abstract class AssetPresenter {
}
