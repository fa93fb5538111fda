/*
 * Declares an empty final class with no members.
 */
package ui.dialog;

public final class DialogNamespace {
}
