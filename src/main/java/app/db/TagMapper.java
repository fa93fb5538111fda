package app.db;

import app.function.k_2;

public final class TagMapper implements k_2 {
    @Override
    public final Object invoke(Object o) {
        String title = (String) o;
        return new app.db.TagRow(title);
    }
}
