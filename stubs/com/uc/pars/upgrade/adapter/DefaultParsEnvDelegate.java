/*
 * Stand-in for the offline package (pars) SDK's default environment delegate
 * (com.uc.pars.upgrade.adapter), which no public registry serves: no encryption and no host
 * values until a subclass supplies them.
 */
package com.uc.pars.upgrade.adapter;

public class DefaultParsEnvDelegate implements ParsEnvDelegate {
    @Override
    public IEncry getNetEncry() {
        return null;
    }

    @Override
    public String getProperty(String key, Object extra) {
        return null;
    }

    @Override
    public String getBid() {
        return "";
    }

    @Override
    public String getVer() {
        return "";
    }

    @Override
    public String getPrd() {
        return "";
    }

    @Override
    public String getPfid() {
        return "";
    }
}
