package app.caption.ui;

import com.veltatix.editor.common.asset.bean.AssetInfo;

import java.util.List;

import app.mvp2.BasePresenter2;
import app.mvp2.EditorView;

/**
 * Presenter of an editor's material panel (captions, watermarks ...): it downloads and applies
 * assets and tells its {@link MaterialView} how that goes.
 */
public abstract class MaterialPresenter<V extends MaterialPresenter.MaterialView> extends BasePresenter2<V> {

    /** The panel a material presenter drives. Positions are those of the panel's list. */
    public interface MaterialView extends EditorView {

        void onDownloadStart(int position);

        void onDownloadSuccess(int position);

        void onDownloadFailed(int position);

        /** Shows the watermarks to choose from. */
        void showWaterMarkList(List<AssetInfo> assets);

        /** The asset at {@code position} is now applied. */
        void onAssetApplied(AssetInfo asset, int position);
    }

    @Override
    public V getView() {
        return super.getView();
    }
}
