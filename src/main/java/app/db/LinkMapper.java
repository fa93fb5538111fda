package app.db;

import app.function.k_2;

public final class LinkMapper implements k_2 {
    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        return new LinkRow(url);
    }
}
