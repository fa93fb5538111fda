package com.uc.compass.page.env;

/** Told when an environment value that pages see (compass.env) changes. */
public interface IEnvItemChangedListener {
    void onChanged(String key, Object value);
}
