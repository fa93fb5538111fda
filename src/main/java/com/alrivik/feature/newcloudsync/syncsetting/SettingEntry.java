package com.alrivik.feature.newcloudsync.syncsetting;

/** One sync switch as it is uploaded: its remote key and whether it is on. */
public class SettingEntry {
    public String key;
    public boolean enabled;
}
