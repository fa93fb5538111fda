/*
 * Function0 that returns a fresh, empty LinkedHashSet on every call, so callers never share one
 * set.
 */
package app.search.prewords;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

public final class LinkedHashSetFactory implements Function0 {
	@Override
	public final Object invoke() {
		return new LinkedHashSet();
	}
}
