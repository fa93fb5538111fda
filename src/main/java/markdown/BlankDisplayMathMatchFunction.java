package markdown;

import kotlin.jvm.functions.Function1;

public final class BlankDisplayMathMatchFunction implements Function1 {

    @Override // ry2.k_2
    public final Object invoke(Object obj) {
        // The argument must be a kotlin.text.MatchResult, or a ClassCastException follows.
        return IncompleteLatexDetector.blankDisplayMathMatch((kotlin.text.MatchResult) obj);
    }
}
