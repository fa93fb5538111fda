package fz;

/**
 * Per-page cache helper of the circle's fundamental-info page. The page only creates one and
 * keeps it; no member of it is used yet.
 */
public class CacheHelper {
}
