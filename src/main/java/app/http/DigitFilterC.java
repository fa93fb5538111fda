package app.http;

public final class DigitFilterC implements ry2.k_2 {
    public static final DigitFilterC INSTANCE = new DigitFilterC();

    @Override
    public Object invoke(Object o) {
        // True only for ASCII '0' to '9'; a null argument throws on unboxing.
        return CharPredicates.isDigit((Character) o);
    }
}
