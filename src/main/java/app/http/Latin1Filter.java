package app.http;

public final class Latin1Filter implements ry2.k_2 {
    public static final Latin1Filter INSTANCE = new Latin1Filter();

    @Override
    public Object invoke(Object o) {
        char i = (Character) o;
        // True only for chars 0 through 255, the ISO-8859-1 range.
        return 0 <= i && i < 256;
    }
}
