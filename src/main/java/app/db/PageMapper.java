package app.db;

import app.function.k_2;

public final class PageMapper implements k_2 {
    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        return new PageRow(url);
    }
}
