package app.db;

import org.jetbrains.annotations.NotNull;

import app.cash.sqldelight.Transacter;

public interface AppDatabase extends Transacter {

    @NotNull
    TopicQueries getPageQueries();

    @NotNull
    SearchCustomizeStore getTagQueries();
}
