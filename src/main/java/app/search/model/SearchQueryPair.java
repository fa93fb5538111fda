/*
 * Holds two public, mutable query strings with no checks; both start as null.
 */
package app.search.model;

public class SearchQueryPair {
    public String first;
    public String second;
}
