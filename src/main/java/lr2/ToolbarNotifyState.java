package lr2;

/**
 * What the home toolbar's cloud drive entry currently shows to draw attention: the kind of notice
 * and the kind of animation, each null while none is shown. The entry's click statistics report
 * both.
 */
public final class ToolbarNotifyState {

    private static final ToolbarNotifyState INSTANCE = new ToolbarNotifyState();

    private volatile String notifyType;
    private volatile String lottieType;

    private ToolbarNotifyState() {
    }

    public static ToolbarNotifyState getInstance() {
        return INSTANCE;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getLottieType() {
        return lottieType;
    }

    public void setLottieType(String lottieType) {
        this.lottieType = lottieType;
    }
}
