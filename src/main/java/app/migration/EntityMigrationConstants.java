/*
 * Empty class that declares no constants or other members.
 */
package app.migration;

public final class EntityMigrationConstants {
}
