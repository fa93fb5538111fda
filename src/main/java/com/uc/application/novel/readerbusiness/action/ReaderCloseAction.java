package com.uc.application.novel.readerbusiness.action;

import reader.business.ReaderBusinessController;

public class ReaderCloseAction extends ReaderAction {
    public ReaderCloseAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Delegates to the view model's close. The argument is ignored.
        this.reader.getViewModel().close();
    }
}
