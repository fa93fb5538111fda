/*
 * Stand-in for a component entry of the UCache SDK's upgrade check (com.uc.ucache.upgrade.sdk),
 * which no public registry serves: a() the component name, b() its sort (version order key),
 * c() its link.
 */
package com.uc.ucache.upgrade.sdk;

public class c_2 {
    private final String name;
    private final String sort;
    private final String link;

    public c_2(String name, String sort, String link) {
        this.name = name;
        this.sort = sort;
        this.link = link;
    }

    public String a() {
        return name;
    }

    public String b() {
        return sort;
    }

    public String c() {
        return link;
    }
}
