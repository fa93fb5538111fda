/*
 * Stand-in for the ad SDK's ad-free service (it is told how long the user's ad-free period lasts,
 * so the SDK's own ad slots stay empty until then), which no public registry serves. The ad SDK
 * registers its implementation with the service locator; this build has none.
 */
package adservice;

public interface AdFreeService {

    /** The remaining ad-free time, in milliseconds; 0 when the period has run out. */
    void setAdFreeTime(long freeTimeMs);
}
