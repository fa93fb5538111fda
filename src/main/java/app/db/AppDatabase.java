package app.db;

import org.jetbrains.annotations.NotNull;

import app.cash.sqldelight.m_2;

public interface AppDatabase extends m_2 {

    @NotNull
    TopicQueries getPageQueries();

    @NotNull
    SearchCustomizeStore getTagQueries();
}
