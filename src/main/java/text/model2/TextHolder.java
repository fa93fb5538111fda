/*
 * A mutable holder for one string, read and written directly through its public field.
 */
package text.model2;

public class TextHolder {
    public String text;
}
