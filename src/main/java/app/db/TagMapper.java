package app.db;

import kotlin.jvm.functions.Function1;

public final class TagMapper implements Function1 {
    @Override
    public final Object invoke(Object o) {
        String title = (String) o;
        return new app.db.TagRow(title);
    }
}
