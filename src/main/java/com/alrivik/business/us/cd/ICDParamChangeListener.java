package com.alrivik.business.us.cd;

/**
 * Told when a cloud-delivered parameter that it registered for changes.
 */
public interface ICDParamChangeListener {

    /** What happened to the parameter. */
    enum ParamChangeType {
        ADD,
        UPDATE,
        DELETE
    }

    void onUcParamChange(ParamChangeType type, String key, String value);
}
