package app.http;

public final class ColonFilter implements ry2.k_2 {
    public static final ColonFilter INSTANCE = new ColonFilter();

    @Override
    public Object invoke(Object o) {
        // True only for ':'; a null argument throws on unboxing.
        return ((Character) o).charValue() == ':';
    }
}
