/*
 * Debug string entry bridged to the search text on the SearchWebConfig singleton. The value is
 * cast to String, so any other type throws.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.searchweb.window.sgi.SearchWebConfig;

import devhandler.DebugStringAccessor;

class SearchWebTextSetting implements DebugStringAccessor {
    @Override
    public Object getValue() {
        return SearchWebConfig.instance().getSearchText();
    }

    @Override
    public void setValue(Object value) {
        String test = (String) value;
        SearchWebConfig.instance().setSearchText(test);
    }

    public SearchWebTextSetting() {}
}
