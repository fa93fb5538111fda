package com.brarelor.cms;

/**
 * One tool of the AI editor's bottom bar, as delivered by CMS: its id (e.g. "expand", "erase",
 * "super_resolution", "resize", "part_redraw"), the title and icon shown, the input hint text
 * and the generate button text, and whether it is marked beta ("1").
 */
public class AEBottomItemData {

    public String id;
    public String title;
    public String pic;
    public String hindTxt;
    public String isBeta;
    public String confirmTxt;

    public AEBottomItemData() {
    }

    @Override
    public String toString() {
        return "AEBottomItemData{id=" + id + ", title=" + title + '}';
    }
}
