package com.uc.application.novel.readerbusiness.action;

import reader.business.ReaderBusinessController;

public class ReaderOpenAction extends ReaderAction {
    public ReaderOpenAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Delegates to the view model's open. The argument is ignored.
        this.reader.getViewModel().open();
    }
}
