/*
 * Defines three stateless singleton variants of a blocking state: Unblocked, Blocked and Idle,
 * each reachable through its INSTANCE field. Every variant overrides toString, hashCode and
 * equals. Each of these methods first asks its own class's hot-patch hook whether it handles that
 * method's id, and otherwise returns a fixed result. Equality is by class, so on the fallback path
 * BlockState2.Idle is not equal to BlockStatus.Idle or Reading.Idle even though they share a name.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BlockState2 {

	public static final class Unblocked implements BlockState2 {
		// Hot-patch hook: when it supports a method id, the call is dispatched to the patch
		private static transient ISurgeon $surgeonFlag;

		@NotNull
		public static final BlockState2.Unblocked INSTANCE = new BlockState2.Unblocked();

		@Override
		@NotNull
		public String toString() {
			// The hook is read once into a local, so the support check and the dispatch use the
			// same reference even if the static field changes in between.
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				// Ids are scoped per class because each variant has its own hook field; here "1"
				// is Unblocked's toString.
				return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return "Unblocked";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "2")) {
				return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
			}
			// A fixed hash stays consistent with equals, which treats every Unblocked instance as
			// equal.
			return 940341969;
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "3")) {
				return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
			}
			// Equality is by type rather than identity, because the implicit public constructor
			// allows instances other than INSTANCE; null fails the instanceof check and yields
			// false.
			return this == other ? true : other instanceof BlockState2.Unblocked;
		}
	}

	/**
	 * Blocked repeats Unblocked's pattern with its own hook field, name and fixed hash.
	 */
	public static final class Blocked implements BlockState2 {
		private static transient ISurgeon $surgeonFlag;

		@NotNull
		public static final BlockState2.Blocked INSTANCE = new BlockState2.Blocked();

		@Override
		@NotNull
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return "Blocked";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "2")) {
				return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
			}
			return 76105482;
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "3")) {
				return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
			}
			return this == other ? true : other instanceof BlockState2.Blocked;
		}
	}

	public static final class Idle implements BlockState2 {
		private static transient ISurgeon $surgeonFlag;

		@NotNull
		public static final BlockState2.Idle INSTANCE = new BlockState2.Idle();

		@Override
		@NotNull
		public String toString() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1")) {
				return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
			}
			return "Idle";
		}

		@Override
		public int hashCode() {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "2")) {
				return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
			}
			return -1861607562;
		}

		@Override
		public boolean equals(@Nullable Object other) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "3")) {
				return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
			}
			return this == other ? true : other instanceof BlockState2.Idle;
		}
	}
}
