/*
 * A public class with no fields or methods of its own.
 */
package app.result2;

public class PaperNodeBase {
}
