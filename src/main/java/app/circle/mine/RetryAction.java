package app.circle.mine;

public final class RetryAction implements Runnable {
    public final MyCirclePage page;

    public RetryAction(MyCirclePage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        this.page.refresh(false);
    }
}
