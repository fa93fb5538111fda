/*
 * Turns each PCM buffer into a decibel level and smooths it exponentially, keeping the running
 * value until reset.
 */
package livechat.util;

public class SmoothedLevelMeter {
    private double smoothedLevel = 0.0;

    public double updateLevel(byte[] data, int length) {
        double level = AudioLevelCalculator.pcmBytesToDecibels(data, length, 1.0, 0.0);
        // 指数平滑
        smoothedLevel = 0.8 * level + (1 - 0.8) * smoothedLevel;
        return smoothedLevel;
    }

    public void reset() {
        smoothedLevel = 0.0;
    }
}
