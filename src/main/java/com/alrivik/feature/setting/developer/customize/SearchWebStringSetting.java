/*
 * Debug string entry bridged to the search string on the SearchWebConfig singleton. The value is
 * cast to String, so any other type throws.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.searchweb.window.sgi.SearchWebConfig;

import devhandler.DebugStringAccessor;

class SearchWebStringSetting implements DebugStringAccessor {
    @Override
    public Object getValue() {
        return SearchWebConfig.instance().getSearchString();
    }

    @Override
    public void setValue(Object value) {
        String search = (String) value;
        SearchWebConfig.instance().setSearchString(search);
    }

    public SearchWebStringSetting() {}
}
