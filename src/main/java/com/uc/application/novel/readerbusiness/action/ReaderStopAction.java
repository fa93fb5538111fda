package com.uc.application.novel.readerbusiness.action;

import reader.business.ReaderBusinessController;

public class ReaderStopAction extends ReaderAction {
    public ReaderStopAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Delegates to the view model's stop. The argument is ignored.
        this.reader.getViewModel().stop();
    }
}
