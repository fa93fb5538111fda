/*
 * Represents events as four variants: the Hidden, Posture and Distance singletons, and Duration,
 * which carries a minute count. The singletons compare by class and return fixed hashes. Duration
 * compares and hashes by its minutes, so Duration(30) equals any other Duration(30). Each method
 * checks its own class's hot-patch hook for a method id before falling back.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SensorEvent2 {

	public static final class Hidden implements SensorEvent2 {
		// Hot-patch hook: when it supports a method id, the call is dispatched to the patch
		private static transient ISurgeon $surgeonFlag;

		@NotNull
		public static final SensorEvent2.Hidden INSTANCE = new SensorEvent2.Hidden();

		@Override
		@NotNull
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return "Hidden";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "2")) {
				return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
			}
			// A constant hash works because every Hidden instance is equal to every other.
			return -1434286420;
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "3")) {
				return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
			}
			return this == other ? true : other instanceof SensorEvent2.Hidden;
		}
	}

	public static final class Duration implements SensorEvent2 {
		private static transient ISurgeon $surgeonFlag;
		/**
		 * minutes is set once in the constructor without validation, so zero and negative values
		 * are kept as given.
		 */
		private final long minutes;

		@Override
		@NotNull
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			// Duration uses ids "4" to "6" for toString, hashCode and equals and "1" for its
			// getter, so a patch for this class is keyed by these ids.
			if (InstrumentAPI.support(surgeon, "4")) {
				return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
			}
			return "Duration(minutes=" + this.minutes + ")";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "5")) {
				return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
			}
			// Folds the 64-bit minutes into 32 bits. For example, minutes 90 hashes to 90, while
			// minutes -1 becomes 0xFFFFFFFF00000000 after the xor and so hashes to 0.
			return (int) (this.minutes ^ this.minutes >>> 32);
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "6")) {
				return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, other});
			}
			// A match needs another Duration with the same minutes; null and the other variants
			// give false.
			return this == other ? true : (other instanceof SensorEvent2.Duration ? this.minutes == ((SensorEvent2.Duration) other).minutes : false);
		}

		public final long getMinutes() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				// The dispatch result is cast to Long and unboxed into the long return value.
				return (Long) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return this.minutes;
		}

		public Duration(long minutes) {
			this.minutes = minutes;
		}
	}

	/**
	 * Posture and Distance are field-free singletons built like Hidden, each with its own hook and
	 * fixed hash.
	 */
	public static final class Posture implements SensorEvent2 {
		private static transient ISurgeon $surgeonFlag;

		@NotNull
		public static final SensorEvent2.Posture INSTANCE = new SensorEvent2.Posture();

		@Override
		@NotNull
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return "Posture";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "2")) {
				return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
			}
			return 1477976070;
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "3")) {
				return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
			}
			return this == other ? true : other instanceof SensorEvent2.Posture;
		}
	}

	public static final class Distance implements SensorEvent2 {
		private static transient ISurgeon $surgeonFlag;

		@NotNull
		public static final SensorEvent2.Distance INSTANCE = new SensorEvent2.Distance();

		@Override
		@NotNull
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return "Distance";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "2")) {
				return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
			}
			return -1896924041;
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "3")) {
				return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
			}
			// Comparing by class keeps this Distance event unequal to Reading.Value, which is an
			// unrelated class.
			return this == other ? true : other instanceof SensorEvent2.Distance;
		}
	}
}
