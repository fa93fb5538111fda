package savetask;

/**
 * The account state a save-to-cloud task runs under, as its dialogs and reports read it back:
 * whether the user's cloud drive VIP was valid when the task started.
 */
public class AppRuntime {
    private boolean vipValid;

    public AppRuntime() {
    }

    public AppRuntime(boolean vipValid) {
        this.vipValid = vipValid;
    }

    public boolean isVipValid() {
        return vipValid;
    }

    public void setVipValid(boolean vipValid) {
        this.vipValid = vipValid;
    }
}
