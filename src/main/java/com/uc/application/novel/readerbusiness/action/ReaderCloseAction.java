package com.uc.application.novel.readerbusiness.action;

import reader.business.ReaderBusinessController;

public class ReaderCloseAction extends ReaderAction {
    public ReaderCloseAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Opens the web novel's home page through the view model. The argument is ignored.
        this.reader.getViewModel().openHomePage();
    }
}
