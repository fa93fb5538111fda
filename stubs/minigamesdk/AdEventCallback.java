// Stand-in for the mini game SDK's ad event callback (minigamesdk), which no public registry
// serves: the ad actions a mini game reports. Without the SDK no game runs, so nothing calls it.
package minigamesdk;

import admodel.AdActionInfo;

public interface AdEventCallback {

    void onAdAction(AdActionInfo adActionInfo);
}
