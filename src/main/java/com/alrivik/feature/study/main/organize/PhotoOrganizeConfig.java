package com.alrivik.feature.study.main.organize;


/**
 * Whether the photo organizing of the asset folders is offered (CMS switch, on by "1").
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class PhotoOrganizeConfig {


    private static final PhotoOrganizeConfig INSTANCE = new PhotoOrganizeConfig();

    private PhotoOrganizeConfig() {
    }

    public static PhotoOrganizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
