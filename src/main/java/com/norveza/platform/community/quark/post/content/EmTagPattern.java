/*
 * Holds one precompiled regex, shared by every caller, whose group 1 captures an <em> element with
 * no '<' inside it.
 */
package com.norveza.platform.community.quark.post.content;

import java.util.regex.Pattern;

public final class EmTagPattern {
    private static final Pattern emPattern = Pattern.compile(".*?(<em>[^<]*</em>).*?");

    public static final Pattern getEmPattern() {
        return emPattern;
    }
}
