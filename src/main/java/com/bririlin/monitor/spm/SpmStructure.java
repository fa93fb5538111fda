package com.bririlin.monitor.spm;

/**
 * The four positions of an SPM code ("a.b.c.d"): the product or business, the page or media,
 * the block and the item. An unset position is written as "0".
 */
public class SpmStructure {

    private final String a;
    private final String b;
    private final String c;
    private final String d;

    public SpmStructure(String a, String b, String c, String d) {
        this.a = a != null ? a : "0";
        this.b = b != null ? b : "0";
        this.c = c != null ? c : "0";
        this.d = d != null ? d : "0";
    }

    /** The first position: the product or business the page belongs to (its spm root). */
    public String getSpmRoot() {
        return a;
    }

    /** The second position: the page. */
    public String getPage() {
        return b;
    }

    /** The third position: the block. */
    public String getBlock() {
        return c;
    }

    /** The code "a.b.c.d". */
    public String getPath() {
        return toString();
    }

    /** The code "a.b.c.d". */
    @Override
    public String toString() {
        return a + "." + b + "." + c + "." + d;
    }
}
