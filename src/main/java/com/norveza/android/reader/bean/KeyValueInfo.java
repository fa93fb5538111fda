/*
 * Pairs a string key with a string value through plain accessors. Both start null and may be set
 * to any value, including null.
 */
package com.norveza.android.reader.bean;

public class KeyValueInfo
{

    private String key;
    private String value;

    public KeyValueInfo() {
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String s) {
        value = s;
    }

    public void setKey(String s) {
        key = s;
    }
}
