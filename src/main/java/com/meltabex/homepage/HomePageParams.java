package com.meltabex.homepage;

/**
 * The payload of a show-home-page message (MessageCodes.SHOW_HOMEPAGE): which page of the home
 * window to show and whether the switch is animated.
 */
public class HomePageParams {
    /** The home page to show, such as "main"; null leaves the current page. */
    public String page;

    /** Whether the home page is shown with its transition; callers turn it off. */
    public boolean animate = true;
}
