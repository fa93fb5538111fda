/*
 * Supplies the Kotlin lazy initializer that builds the shared DatabaseManager through
 * DatabaseManager.create().
 */
package app.cloud.store;

import kotlin.jvm.functions.Function0;

public final class DatabaseManagerFactory implements Function0 {

    public DatabaseManagerFactory() {
    }

    @Override
    public Object invoke() {
        return DatabaseManager.create();
    }
}
