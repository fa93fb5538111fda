/*
 * Immutable value pairing a download size with an effective time in seconds; equality, hashing and
 * text form all use both fields, so equal objects always hash alike.
 */
package download.speed;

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
        return this.downloadSize;
    }

    public final int getEffectiveTimeSeconds() {
        return this.effectiveTimeSeconds;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PeriodDownloadStat)) {
            return false;
        } else {
            PeriodDownloadStat that = (PeriodDownloadStat) other;
            // Two stats are equal only when both the size and the seconds match.
            if (this.downloadSize != that.downloadSize) {
                return false;
            } else {
                return this.effectiveTimeSeconds == that.effectiveTimeSeconds;
            }
        }
    }

    @Override
    public int hashCode() {
        // The 64-bit size is folded to 32 bits by XOR of its halves, then combined with the
        // seconds; for example, size 1 with 5 seconds gives 1*31+5 = 36.
        return ((int) (downloadSize ^ (downloadSize >>> 32))) * 31 +
                effectiveTimeSeconds;
    }

    @NotNull
    @Override
    public String toString() {
        // For example, this gives PeriodDownloadStat(downloadSize=1, effectiveTimeSeconds=5).
        return "PeriodDownloadStat(downloadSize="
                + downloadSize + ", effectiveTimeSeconds="
                + effectiveTimeSeconds + ")";
    }
}
