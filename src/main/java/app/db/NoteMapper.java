package app.db;

import app.function.k_2;

public final class NoteMapper implements k_2 {
    @Override
    public final Object invoke(Object o) {
        String query = (String) o;
        return new NoteRow(query);
    }
}
