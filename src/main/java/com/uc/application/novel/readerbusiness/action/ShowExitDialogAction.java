/*
 * Shows the reader's exit dialog by posting ShowExitDialogTask to ThreadManager queue 2; the
 * argument is ignored, and the task itself stops a second dialog from opening.
 */
package com.uc.application.novel.readerbusiness.action;

import com.ucweb.common.util.thread.ThreadManager;

import reader.business.ReaderBusinessController;

/**
 * 退出对话框
 */
public class ShowExitDialogAction extends ReaderAction {

    public ShowExitDialogAction(ReaderBusinessController controller) {
        super(controller);
    }

    @Override
    public void execute(Object o) {
        ThreadManager.post(2, new ShowExitDialogTask(this));
    }
}
