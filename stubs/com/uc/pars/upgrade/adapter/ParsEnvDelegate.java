/*
 * Stand-in for the offline package (pars) SDK's environment delegate (com.uc.pars.upgrade.adapter),
 * which no public registry serves: what the host tells the SDK about itself, and how the SDK's
 * network payloads are encrypted.
 */
package com.uc.pars.upgrade.adapter;

public interface ParsEnvDelegate {

    /** Encrypts and decrypts the SDK's network payloads. */
    interface IEncry {
        byte[] encrypt(byte[] data);

        byte[] decrypt(byte[] data);
    }

    IEncry getNetEncry();

    String getProperty(String key, Object extra);

    String getBid();

    String getVer();

    String getPrd();

    String getPfid();
}
