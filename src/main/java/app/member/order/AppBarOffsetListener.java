package app.member.order;

import payhost.NetworkUtils;

/**
 * The delayed retry of the order status polling: when it comes due, the controller's order status
 * is queried again on a background thread (see {@link MemberOpenController#queryOrderStatus}).
 */
public final class AppBarOffsetListener implements Runnable {
    public final MemberOpenController controller;

    public AppBarOffsetListener(MemberOpenController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        NetworkUtils.runInBackground(() -> MemberOpenController.queryOrderStatus(controller));
    }
}
