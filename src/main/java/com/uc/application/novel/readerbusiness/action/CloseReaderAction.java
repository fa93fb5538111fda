/*
 * Closes the reader's host window through the controller. When the SDK reader has render params
 * with mode 1, it closes and returns at once. In every other case it reaches the same close call
 * at the end.
 */
package com.uc.application.novel.readerbusiness.action;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;

import reader.business.ReaderBusinessController;

public class CloseReaderAction extends ReaderAction {
    public CloseReaderAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        ReaderBusinessController readerBusinessController = this.reader;
        readerBusinessController.getChapterIndex();
        Reader reader = readerBusinessController.getReader().getReader();
        if (reader != null) {
            ReaderParams renderParams = reader.getRenderParams();
            if (reader.getRenderParams() != null && renderParams.getRenderMode() == 1) {
                readerBusinessController.getHost().closeWindow();
                return;
            }
        }
        readerBusinessController.getHost().closeWindow();
    }
}
