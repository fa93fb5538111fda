/*
 * Declares an empty class in the processkill package with no members.
 */
package processkill;

public class Placeholder {
}
