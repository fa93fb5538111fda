package com.alrivik.perception.base.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Extra conditions that the app adds to a perceived scene. */
public final class CustomExtra {

    private CustomExtra() {
    }

    /** The pages on which something (a bubble, a tip) may show; none listed means any page. */
    public static class ShowScene {
        private final List<String> pages = new ArrayList<>();

        public ShowScene addPage(String page) {
            if (page != null && !pages.contains(page)) {
                pages.add(page);
            }
            return this;
        }

        public List<String> getPages() {
            return Collections.unmodifiableList(pages);
        }

        /** Whether it may show on page. */
        public boolean matches(String page) {
            return pages.isEmpty() || pages.contains(page);
        }
    }
}
