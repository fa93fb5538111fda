/*
 * Debug overlay contract: refresh it, supply a mock height, and set debug text.
 */
package ad.clickguard;

public interface AdDebugOverlay {
    void refreshOverlay();

    int getMockHeight();

    void setDebugString(String debugString);
}
