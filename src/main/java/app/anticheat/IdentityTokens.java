/*
 * Plain mutable holder for two token strings; protected access limits the accessors to this
 * package and to subclasses.
 */
package app.anticheat;

public class IdentityTokens {
    private String ucbToken;
    private String canToken;

    protected String getUcbToken() {
        return ucbToken;
    }

    protected String getCanToken() {
        return canToken;
    }

    protected void setUcbToken(String ucbToken) {
        this.ucbToken = ucbToken;
    }

    protected void setCanToken(String canToken) {
        this.canToken = canToken;
    }
}
