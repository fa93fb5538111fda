/*
 * Estimates a device performance level from the core count and the highest per-core maximum
 * frequency read from Linux sysfs. detect() fills cpuCount, maxFreq and minFreq first, then looks
 * maxFreq up in a frequency table and blends the result with a core-count score into level.
 */
package cpu.freq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * 性能等级检测
 */
public class CpuLevelDetector {
    /**
     * Stays -1 until detect() has run.
     */
    public int level = -1;

    public int cpuCount;
    /**
     * Frequencies are in GHz. A value of 0 means no core was read, which later yields the lowest
     * frequency score.
     */
    public float maxFreq = 0;
    public float minFreq;

    /**
     * Thresholds in descending GHz. The first entry that maxFreq reaches gives the table index.
     * Devices with eight or more cores use the lower, high-table thresholds.
     */
    private float[] levelTableHigh = new float[]{1.9f, 1.8f, 1.7f, 1.5f, 1.4f, 1.2f, 1f, 0.9f, 0.8f};
    private float[] levelTableLow = new float[]{2.4f, 2.2f, 2f, 1.8f, 1.5f, 1.3f, 1.2f, 1f, 0.9f};

    /**
     * 遍历系统文件 获取cpu的最大频率
     * 按频率表和核数换算性能等级
     */
    @Deprecated
    public void detect() {
        int cpuNums = Runtime.getRuntime().availableProcessors();
        this.cpuCount = cpuNums;
        if (cpuNums > 0) {
            float[] cpuFreqs = new float[cpuNums];
            float sum = 0.0f;
            BufferedReader br = null;
            Reader fr = null;
            try {
                for (int i = 0; i < this.cpuCount; i++) {
                    fr = null;
                    // cpuinfo_max_freq holds the core's maximum in kHz, so dividing by 1,000,000
                    // below gives GHz.
                    File freqFile = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                    if (freqFile.exists()) {
                        fr = new FileReader(freqFile);
                        br = new BufferedReader(fr);
                        String line = br.readLine();
                        if (line != null) {
                            float freqFloat = ((float) Long.parseLong(line)) / 1000000.0f;
                            cpuFreqs[i] = freqFloat;
                            if (this.maxFreq < freqFloat) {
                                this.maxFreq = freqFloat;
                            }
                            // A minFreq of 0 counts as unset, so the first core read always sets
                            // it.
                            if (this.minFreq == 0 || this.minFreq > freqFloat) {
                                this.minFreq = freqFloat;
                            }
                            sum += freqFloat;
                        }
                        try {
                            fr.close();
                        } catch (IOException e) {
                        }
                    }
                }
                Math.round((sum * 100.0f) / this.cpuCount);
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Throwable th) {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        float[] table = this.cpuCount >= 8 ? this.levelTableHigh : this.levelTableLow;
        // Stays 9 when maxFreq is below every threshold, so freqLevel becomes 1.
        int index = 9;
        int i3 = 0;
        while (true) {
            if (i3 >= table.length) {
                break;
            } else if (this.maxFreq >= table[i3]) {
                index = i3;
                break;
            } else {
                i3++;
            }
        }
        int freqLevel = 10 - index;
        // A single core scores 0.
        int cpuLevel = 0;
        int i4 = this.cpuCount;
        if (i4 >= 16) {
            cpuLevel = 10;
        } else if (i4 >= 8) {
            cpuLevel = 9;
        } else if (i4 >= 6) {
            cpuLevel = 8;
        } else if (i4 >= 4) {
            cpuLevel = 6;
        } else if (i4 >= 2) {
            cpuLevel = 4;
        }
        // A 60/40 weighting, truncated toward zero. For example, 8 cores at 2.0 GHz match 1.9 at
        // index 0, so freqLevel is 10 and cpuLevel is 9, giving 6 + 3.6 = 9.6, which truncates to
        // 9.
        this.level = (int) ((0.6f * freqLevel) + (cpuLevel * 0.4f));
    }
}
