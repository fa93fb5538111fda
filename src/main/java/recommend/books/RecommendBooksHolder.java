/*
 * Declares an empty class with no fields or methods.
 */
package recommend.books;

public class RecommendBooksHolder {
}
