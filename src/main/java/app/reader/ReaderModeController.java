/*
 * Decides whether the reader should be put into append mode. Book info sets a flag, and
 * applyAppendMode turns append mode on only when the flag is set and the manager is not already in
 * append mode.
 */
package app.reader;

import com.norveza.android.reader.bean.ReadBookInfo;

import readerview.ReaderModeManager;

public class ReaderModeController {
    private ScrollModeFlag flag;

    public ReaderModeController() {
        flag = new ScrollModeFlag();
    }

    public void updateFromBookInfo(ReadBookInfo bookInfo) {
        flag.setEnabled(bookInfo.isAppendNotSupportLandScapeAndScrollMode());
    }

    public void applyAppendMode(ReaderModeManager manager) {
        if (!flag.getEnabled()) {
            return;
        }
        if (!manager.isAppendMode()) {
            manager.setAppendMode(true, false);
        }
    }
}
