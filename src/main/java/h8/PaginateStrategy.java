package h8;

/**
 * How the page manager lays a chapter out into pages; the read controller asks its type (2 is the
 * one it checks for).
 */
public interface PaginateStrategy {
    int getType();
}
