package app.http;

public final class UrlCharFilter implements ry2.k_2 {
    @Override
    public final Object invoke(Object obj) {
        // A null or non-Character argument throws when cast or unboxed.
        return (Boolean)CharPredicates.isUnreservedChar(
                ((Character) obj).charValue());
    }
}
