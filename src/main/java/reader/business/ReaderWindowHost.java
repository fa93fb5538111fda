/*
 * Window-side contract the controller calls: it supplies the ad extend view and view model, takes
 * book info, closes the window and reports its id.
 */
package reader.business;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.readerbusiness.ad.extend.AdHotClickExtendView;
import com.uc.application.novel.readerbusiness.vm.DalmeRiaViewModel;

public interface ReaderWindowHost {
    void setBookInfo(ReadBookInfo bookInfo);

    void closeWindow();

    AdHotClickExtendView getAdHotClickExtendView();

    DalmeRiaViewModel getViewModel();

    int getWindowID();
}
