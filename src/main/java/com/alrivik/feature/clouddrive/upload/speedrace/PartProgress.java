/*
 * Mutable pair of a progress time and a byte count, with value-based equals, hashCode and toString
 * over both fields. Because the setters change fields that the hash uses, don't mutate an instance
 * while it is a key in a hash-based set or map.
 */
package com.alrivik.feature.clouddrive.upload.speedrace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PartProgress {

	private long lastProgressTime;

	private long lastBytesSent;

	public PartProgress(long lastProgressTime, long lastBytesSent) {
		this.lastProgressTime = lastProgressTime;
		this.lastBytesSent = lastBytesSent;
	}

	public final long getLastBytesSent() {
		return this.lastBytesSent;
	}

	public final long getLastProgressTime() {
		return this.lastProgressTime;
	}

	public final void setLastBytesSent(long lastBytesSent) {
		this.lastBytesSent = lastBytesSent;
	}

	public final void setLastProgressTime(long lastProgressTime) {
		this.lastProgressTime = lastProgressTime;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PartProgress)) {
			return false;
		}
		PartProgress partProgress = (PartProgress) obj;
		// Equal only when both fields match.
		if (this.lastProgressTime != partProgress.lastProgressTime) {
			return false;
		}
		return this.lastBytesSent == partProgress.lastBytesSent;
	}

	@Override
	public int hashCode() {
		long progressTime = this.lastProgressTime;
		long bytesSent = this.lastBytesSent;
		// Each long is folded to an int by XOR of its high and low 32 bits, then the two are
		// combined as 31 * time + bytes. Time 1 and bytes 2 give 31 + 2 = 33.
		return (31 * (0 + ((int) (progressTime ^ (progressTime >>> 32))))) + ((int) (bytesSent ^ (bytesSent >>> 32)));
	}

	@Override
	@NotNull
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PartProgress(lastProgressTime=");
		sb.append(this.lastProgressTime);
		sb.append(", lastBytesSent=");
		sb.append(this.lastBytesSent);
		sb.append(")");
		return sb.toString();
	}
}
