package foldercontract;

import android.view.View;

import launcher.LauncherGridView2;
import mvp.Presenter;

/**
 * An open navigation folder: its grid and the card behind it.
 */
public interface IFolderView {

    void setPresenter(Presenter presenter);

    LauncherGridView2 getLauncherView();

    View getFolderBgView();
}
