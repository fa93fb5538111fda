package app.db;

import kotlin.jvm.functions.Function1;

public final class PageMapper implements Function1 {
    @Override
    public final Object invoke(Object o) {
        String url = (String) o;
        return new PageRow(url);
    }
}
