package app.db;

import kotlin.jvm.functions.Function1;

public final class NoteMapper implements Function1 {
    @Override
    public final Object invoke(Object o) {
        String query = (String) o;
        return new NoteRow(query);
    }
}
