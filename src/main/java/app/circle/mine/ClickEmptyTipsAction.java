package app.circle.mine;

public final class ClickEmptyTipsAction implements Runnable {
    public final MyCirclePage page;

    public ClickEmptyTipsAction(MyCirclePage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        Runnable runnable = this.page.clickEmptyTipsAction;
        if (runnable != null) {
            runnable.run();
        }
    }
}
