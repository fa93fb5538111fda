/*
 * Stand-in for the pay SDK's WeChat pay manager, a billing service that no public registry serves.
 * Getting it would register the WeChat pay service; this build has no pay channel, so it registers
 * nothing and every payment stays unpaid.
 */
package ps1;

public final class WXPayManager {

    private static final WXPayManager INSTANCE = new WXPayManager();

    private WXPayManager() {
    }

    public static WXPayManager getInstance() {
        return INSTANCE;
    }
}
