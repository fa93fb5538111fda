/*
 * Declares the single lookup each direct-link source implements, with null meaning no match.
 */
package app.search.direct;

/**
 * 直达匹配接口定义
 */
public interface DirectMatcher {

    String matchDirect(String key);
}
