package markdown;

import kotlin.jvm.functions.Function1;

public final class BlankDollarMatchFunction implements Function1 {

    @Override // ry2.k_2
    public final Object invoke(Object obj) {
        // The argument must be a kotlin.text.MatchResult, or a ClassCastException follows.
        return IncompleteHtmlDetector.blankDollarMatch((kotlin.text.MatchResult) obj);
    }
}
