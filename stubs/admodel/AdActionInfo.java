// Stand-in for the mini game SDK's ad action record (admodel), which no public registry serves:
// one ad action a mini game reports through minigamesdk.AdEventCallback. Without the SDK no game
// runs, so none is ever made.
package admodel;

import java.util.Map;

public class AdActionInfo {
    public String gameId;
    public String adSdk;
    public String adType;
    public String adAction;
    public String entry;
    public String adId;
    public String adStatus;
    public boolean isEnded;
    public Map<String, String> extraParams;
}
