package markdown;

import app.function.k_2;

public final class BlankMatchFunction implements k_2 {

    @Override // ry2.k_2
    public final Object invoke(Object obj) {
        // The argument must be a kotlin.text.l_2, or a ClassCastException follows.
        return IncompleteHtmlDetector.blankMatch((kotlin.text.l_2) obj);
    }
}
