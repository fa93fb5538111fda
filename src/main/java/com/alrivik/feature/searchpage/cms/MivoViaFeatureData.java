package com.alrivik.feature.searchpage.cms;

/**
 * One choice of the AI video panel (a size, a dubbing or a polish option) as the CMS gives it.
 */
public class MivoViaFeatureData {
    public String id;
    public String title;
    public String iconUrl;
}
