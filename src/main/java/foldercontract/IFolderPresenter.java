package foldercontract;

import mvp.Presenter;

/**
 * What a navigation folder layer asks of its presenter while the folder is open.
 */
public interface IFolderPresenter extends Presenter {

    boolean isDragging();

    boolean isEditMode();

    boolean isAnimating();

    void setTouching(boolean touching);

    void closeFolder();

    boolean handleBackKey();
}
