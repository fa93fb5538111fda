/*
 * Holder class that declares no members and cannot be subclassed.
 */
package ui.study.result;

public final class ResultConstants {
}
