/*
 * Empty final class; instances carry no state or behaviour.
 */
package app.clouddrive.backup;

public final class EmptyToken {
}
