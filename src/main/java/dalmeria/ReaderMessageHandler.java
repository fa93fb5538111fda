/*
 * Controller attached to a novel window host that does no work. initialize is empty, handleCommand
 * returns null for every command, and handleMessage ignores every message code.
 */
package dalmeria;

import android.os.Message;

import app.novel.controller.NovelController;
import app.novel.controller.NovelWindowHost;

public class ReaderMessageHandler extends NovelController {

    public ReaderMessageHandler(NovelWindowHost windowHost) {
        super(windowHost);
    }

    @Override
    protected void initialize() {
    }

    @Override
    public Object handleCommand(int cmd, Object data) {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}
