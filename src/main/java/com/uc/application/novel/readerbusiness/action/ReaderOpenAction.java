package com.uc.application.novel.readerbusiness.action;

import reader.business.ReaderBusinessController;

public class ReaderOpenAction extends ReaderAction {
    public ReaderOpenAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Goes back to the original web page (the view model's back handling). The argument is ignored.
        this.reader.getViewModel().handleBackPress();
    }
}
