package com.alrivik.feature.quarkai;

import androidx.lifecycle.MutableLiveData;

/** The query typed in the AI home window; every query set reaches the observers, repeats too. */
public class QueryLiveData extends MutableLiveData<String> {

    public void setQuery(String query) {
        setValue(query);
    }
}
