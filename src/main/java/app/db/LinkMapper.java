package app.db;

import kotlin.jvm.functions.Function1;

public final class LinkMapper implements Function1 {
    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        return new LinkRow(url);
    }
}
