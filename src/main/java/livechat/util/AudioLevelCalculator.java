package livechat.util;

public class AudioLevelCalculator {
    /**
     * PCM 数据换算成分贝数
     * @param pcmBuffer pcm16bit数据
     * @param length 长度
     * @param referenceAmplitude 参考振幅
     * @param baseDb 基准分贝
     * @return 分贝值
     */
    public static double pcmBytesToDecibels(byte[] pcmBuffer, int length, double referenceAmplitude, double baseDb) {
        // Convert PCM byte array to short array
        short[] audioData = new short[length / 2];
        // Little-endian 16-bit samples. The low byte is masked so its sign does not spread, and
        // the high byte keeps the sign. For example, bytes 0x10 and 0xFF give -240. An odd
        // trailing byte is dropped.
        for (int i = 0; i < audioData.length; i++) {
            audioData[i] = (short) ((pcmBuffer[i * 2 + 1] << 8) | (pcmBuffer[i * 2] & 0xFF));
        }

        // Calculate root mean square (RMS)
        int length2 = length / 2;
        double rms = 0.0;
        if (length2 != 0 && audioData.length != 0) {
            double sum = 0;
            int downsampleFactor = 4;
            // Only every fourth sample is squared. The sum is divided by the number of samples squared.
            for (int i = 0; i < length2; i += downsampleFactor) {
                double sample = audioData[i];
                sum += sample * sample;
            }

            // 下采样
            int downsampledLength = (length2 + downsampleFactor - 1) / downsampleFactor;

            rms = Math.sqrt(sum / downsampledLength);
        }

        // RMS is floored at 1 so silence never reaches log10(0). With reference 1 and base 0,
        // silence gives 0 dB and full scale (32767) gives about 90.3 dB.
        rms = Math.max(rms, 1.0);

        // Normalize RMS value relative to the reference amplitude
        rms = rms / referenceAmplitude;
        // Calculate dB using RMS and add baseDb
        double db = Math.log10(rms) * 20.0 + baseDb;

        return db;
    }
}
