/*
 * Immutable value pair of a download size and an effective time in seconds, compared and hashed
 * field by field.
 */
package app.download.speed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PeriodDownloadStat {
    private final long downloadSize;
    private final int effectiveTimeSeconds;

    public PeriodDownloadStat(long downloadSize, int effectiveTimeSeconds) {
        this.downloadSize = downloadSize;
        this.effectiveTimeSeconds = effectiveTimeSeconds;
    }

    public final long getDownloadSize() {
        return downloadSize;
    }

    public final int getEffectiveTimeSeconds() {
        return effectiveTimeSeconds;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeriodDownloadStat)) {
            return false;
        }
        PeriodDownloadStat other = (PeriodDownloadStat) obj;
        if (downloadSize != other.downloadSize) {
            return false;
        }
        return effectiveTimeSeconds == other.effectiveTimeSeconds;
    }

    @Override
    public int hashCode() {
        long bits = downloadSize;
        // XORs the long's high and low 32 bits, multiplies by 31 and adds the seconds. Size 1 with
        // 2 seconds gives 1*31+2 = 33, and equal objects always hash alike.
        return (((int) (bits ^ (bits >>> 32))) * 31) + effectiveTimeSeconds;
    }

    @Override
    @NotNull
    public String toString() {
        return "PeriodDownloadStat(downloadSize=" + downloadSize + ", effectiveTimeSeconds=" + effectiveTimeSeconds + ")";
    }
}
