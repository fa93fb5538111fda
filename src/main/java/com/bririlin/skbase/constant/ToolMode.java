package com.bririlin.skbase.constant;

/**
 * The editor tool a page opens with (erase, super resolution, expand, part redraw ...); its id is
 * the tool's id in the editor's configs and deep links.
 */
public enum ToolMode {
    ERASE("erase"),
    SUPER_RESOLUTION("super_resolution"),
    EXPAND("expand"),
    PART_REDRAW("part_redraw"),
    MATTING("matting"),
    RESIZE("resize"),
    BEAUTY("beauty"),
    ONE_CLICK_BEAUTY("beauty_oneclickeffect"),
    FILTER("filter"),
    COLOR("color"),
    Template("quick_export");

    private final String id;

    ToolMode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The edit_from tag a page opened with this tool reports: the tool's id. */
    public String getEditFrom() {
        return id;
    }
}
