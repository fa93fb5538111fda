package com.uc.application.novel.readerbusiness.action;

import reader.business.ReaderBusinessController;

public class ReaderStopAction extends ReaderAction {
    public ReaderStopAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Leaves web novel read mode through the view model. The argument is ignored.
        this.reader.getViewModel().loadWebNovelContent();
    }
}
