package com.norveza.platform.database.core;

import com.j256.ormlite.support.ConnectionSource;

/**
 * An open app database as the ORM sees it: the connection source that DAOs and transactions run
 * on.
 */
public interface DatabaseConnection {

    ConnectionSource getConnectionSource();
}
