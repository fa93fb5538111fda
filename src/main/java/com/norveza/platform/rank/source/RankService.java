/*
 * Holds the endpoint URLs that RankRepository passes to NetworkUtils.createRequest.
 */
package com.norveza.platform.rank.source;

public class RankService {
    protected String[] urls;
}
