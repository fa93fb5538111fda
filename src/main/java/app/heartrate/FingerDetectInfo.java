/*
 * Immutable holder for one detection result: finger presence, heart rate, O2 value and finger
 * presence over the last window, all set once in the constructor.
 */
package app.heartrate;

public class FingerDetectInfo {
    /**
     * No getter exposes this; it appears only in toString.
     */
    private boolean mHasFinger;
    private int mHeartRate;
    private int mO2;
    private boolean mHasFingerIn3Sec;

    public FingerDetectInfo(boolean hasFinger, int heartRate, int o2, boolean hasFingerIn3Sec) {
        mHasFinger = hasFinger;
        mHeartRate = heartRate;
        mO2 = o2;
        mHasFingerIn3Sec = hasFingerIn3Sec;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    public int getO2() {
        return mO2;
    }

    public boolean hasFingerIn3Sec() {
        return mHasFingerIn3Sec;
    }

    @Override
    public String toString() {
        return "FingerDetectInfo{" +
                "mHasFinger=" + mHasFinger +
                ", mHeartRate=" + mHeartRate +
                ", mO2=" + mO2 +
                ", mHasFingerIn3Sec=" + mHasFingerIn3Sec +
                '}';
    }
}
