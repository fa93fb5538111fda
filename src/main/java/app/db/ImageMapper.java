package app.db;

import app.function.k_2;

public final class ImageMapper implements k_2 {
    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        return new ImageRow(url);
    }
}
