package com.alrivik.feature.searchpage.cms;

/**
 * The head-and-tail-frame entry of the AI video panel: its title and the icon's file name in the
 * config's image pack.
 */
public class MivoViaHeadTailFrameData {
    public String title;
    public String icon;
}
