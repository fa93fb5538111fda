package nuvip;

/**
 * What the new-user VIP pops hand their buttons to: taking the granted VIP of a pop type (which
 * asks for a login first when needed) or opening the zero-price purchase page.
 */
public interface NuVipPopListener {

    void handleGrantFlow(String type);

    void openPayPage();
}
