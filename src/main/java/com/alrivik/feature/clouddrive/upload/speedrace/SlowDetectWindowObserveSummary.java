/*
 * Immutable snapshot of ten values: an average speed, window sizes and counters, an elapsed time,
 * a progress interval and an active flag. equals, hashCode and toString are value-based over all
 * ten. Two summaries are equal only when every field matches, and the hash combines the fields in
 * the same declaration order that equals and toString use.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SlowDetectWindowObserveSummary {

	/**
	 * All fields are final primitives set once in the constructor, so an instance's hash never
	 * changes and it can serve as a map key.
	 */
	private final long avgSpeed;

	private final int slowWindow;

	private final long elapsedFromWindowStart;

	private final int currentWindowSize;

	private final int totalCount;

	private final int validCount;

	private final int unavailableCount;

	private final int zeroCount;

	private final long lastProgressIntervalMs;

	private final boolean isActive;

	/**
	 * Arguments are stored as given, with no range checks, so counts and times may be negative.
	 */
	public SlowDetectWindowObserveSummary(long avgSpeed, int slowWindow, long elapsedFromWindowStart, int currentWindowSize, int totalCount, int validCount, int unavailableCount, int zeroCount, long lastProgressIntervalMs, boolean isActive) {
		this.avgSpeed = avgSpeed;
		this.slowWindow = slowWindow;
		this.elapsedFromWindowStart = elapsedFromWindowStart;
		this.currentWindowSize = currentWindowSize;
		this.totalCount = totalCount;
		this.validCount = validCount;
		this.unavailableCount = unavailableCount;
		this.zeroCount = zeroCount;
		this.lastProgressIntervalMs = lastProgressIntervalMs;
		this.isActive = isActive;
	}

	public final long getAvgSpeed() {
		return this.avgSpeed;
	}

	public final int getCurrentWindowSize() {
		return this.currentWindowSize;
	}

	public final long getElapsedFromWindowStart() {
		return this.elapsedFromWindowStart;
	}

	public final long getLastProgressIntervalMs() {
		return this.lastProgressIntervalMs;
	}

	public final int getSlowWindow() {
		return this.slowWindow;
	}

	public final int getTotalCount() {
		return this.totalCount;
	}

	public final int getUnavailableCount() {
		return this.unavailableCount;
	}

	public final int getValidCount() {
		return this.validCount;
	}

	public final int getZeroCount() {
		return this.zeroCount;
	}

	public final boolean isActive() {
		return this.isActive;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SlowDetectWindowObserveSummary)) {
			return false;
		}
		SlowDetectWindowObserveSummary slowDetectWindowObserveSummary = (SlowDetectWindowObserveSummary) obj;
		// Fields are compared in declaration order, and the first mismatch returns false.
		if (this.avgSpeed != slowDetectWindowObserveSummary.avgSpeed) {
			return false;
		}
		if (this.slowWindow != slowDetectWindowObserveSummary.slowWindow) {
			return false;
		}
		if (this.elapsedFromWindowStart != slowDetectWindowObserveSummary.elapsedFromWindowStart) {
			return false;
		}
		if (this.currentWindowSize != slowDetectWindowObserveSummary.currentWindowSize) {
			return false;
		}
		if (this.totalCount != slowDetectWindowObserveSummary.totalCount) {
			return false;
		}
		if (this.validCount != slowDetectWindowObserveSummary.validCount) {
			return false;
		}
		if (this.unavailableCount != slowDetectWindowObserveSummary.unavailableCount) {
			return false;
		}
		if (this.zeroCount != slowDetectWindowObserveSummary.zeroCount) {
			return false;
		}
		if (this.lastProgressIntervalMs != slowDetectWindowObserveSummary.lastProgressIntervalMs) {
			return false;
		}
		return this.isActive == slowDetectWindowObserveSummary.isActive;
	}

	@Override
	public int hashCode() {
		long speed = this.avgSpeed;
		long elapsed = this.elapsedFromWindowStart;
		// Unrolled, this is the usual h = 31 * h + field chain, starting from avgSpeed and running
		// through zeroCount. Long fields are folded by XOR of their high and low 32 bits, and int
		// overflow wraps silently.
		int result = (this.zeroCount + ((this.unavailableCount + ((this.validCount + ((this.totalCount + ((this.currentWindowSize + (((this.slowWindow + ((((int) (speed ^ (speed >>> 32))) + 0) * 31)) * 31) + ((int) (elapsed ^ (elapsed >>> 32)))) * 31)) * 31)) * 31)) * 31))) * 31;
		long interval = this.lastProgressIntervalMs;
		// lastProgressIntervalMs and isActive finish the chain, with the flag adding 1231 for true
		// and 1237 for false, as Boolean.hashCode does. All fields 0 and false give 1237.
		return ((result + ((int) (interval ^ (interval >>> 32)))) * 31) + (this.isActive ? 1231 : 1237);
	}

	@Override
	@NotNull
	public String toString() {
		// Output lists every field as name=value, in declaration order, inside
		// SlowDetectWindowObserveSummary(...).
		StringBuilder sb = new StringBuilder();
		sb.append("SlowDetectWindowObserveSummary(avgSpeed=");
		sb.append(this.avgSpeed);
		sb.append(", slowWindow=");
		sb.append(this.slowWindow);
		sb.append(", elapsedFromWindowStart=");
		sb.append(this.elapsedFromWindowStart);
		sb.append(", currentWindowSize=");
		sb.append(this.currentWindowSize);
		sb.append(", totalCount=");
		sb.append(this.totalCount);
		sb.append(", validCount=");
		sb.append(this.validCount);
		sb.append(", unavailableCount=");
		sb.append(this.unavailableCount);
		sb.append(", zeroCount=");
		sb.append(this.zeroCount);
		sb.append(", lastProgressIntervalMs=");
		sb.append(this.lastProgressIntervalMs);
		sb.append(", isActive=");
		sb.append(this.isActive);
		sb.append(")");
		return sb.toString();
	}
}
