package usbdialog;

/** Runs the pending USB import request once the user has signed in. */
public final class LoginRunnable implements Runnable {

    private final Runnable afterLogin;

    public LoginRunnable(Runnable afterLogin) {
        this.afterLogin = afterLogin;
    }

    @Override
    public void run() {
        if (afterLogin != null) {
            afterLogin.run();
        }
    }
}
