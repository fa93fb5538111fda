/*
 * Mutable holder for one search session's hint, extra text, query, pre-word and source, each with
 * a plain getter and setter. The nullable fields start as null until a setter runs.
 */
package app.search.prewords;

import com.norveza.platform.search.data.DiscoveryWord;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchSessionState {

	@Nullable
	private String hint;

	@Nullable
	private String extra;

	@Nullable
	private String query;

	@Nullable
	private DiscoveryWord.NewSearchPreWord preWord;

	/**
	 * Starts as an empty map rather than null, so reading it never needs a null check.
	 */
	@NotNull
	private Map<String, String> params = MapsKt.emptyMap();

	@Nullable
	private String source;

	@Nullable
	public final String getHint() {
		return this.hint;
	}

	public final void setHint(@Nullable String hint) {
		this.hint = hint;
	}

	@Nullable
	public final String getExtra() {
		return this.extra;
	}

	public final void setExtra(@Nullable String extra) {
		this.extra = extra;
	}

	@Nullable
	public final String getQuery() {
		return this.query;
	}

	public final void setQuery(@Nullable String query) {
		this.query = query;
	}

	@Nullable
	public final DiscoveryWord.NewSearchPreWord getPreWord() {
		return this.preWord;
	}

	public final void setPreWord(@Nullable DiscoveryWord.NewSearchPreWord preWord) {
		this.preWord = preWord;
	}

	@Nullable
	public final String getSource() {
		return this.source;
	}

	public final void setSource(@Nullable String source) {
		this.source = source;
	}
}
