package app.member.order;

import payhost.NetworkUtils;

/**
 * The delayed retry of the member status check after a payment: when it comes due, the host is
 * asked again for the member's status on a background thread (see
 * {@link MemberOpenController#notifyView}).
 */
public final class MemberStatusRetryTask implements Runnable {
    public final MemberOpenController controller;

    public MemberStatusRetryTask(MemberOpenController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        NetworkUtils.runInBackground(() -> MemberOpenController.notifyView(controller));
    }
}
