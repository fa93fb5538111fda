/*
 * Holds the process-wide identity tokens and writes them to SettingFlags under the same keys that
 * AntiCheatBootstrap reads and clears.
 */
package app.anticheat;

import com.alrivik.model.SettingFlags;

import hashutil.Md5Utils;
import util.StringUtils2;

public class AntiCheatIdStore {
    /**
     * This static object is shared by all callers and by every AntiCheatIdStore instance.
     */
    public static IdentityTokens state = new IdentityTokens();


    public static void storeHashedUcbToken(String ucbToken) {
        if (!StringUtils2.isEmpty(ucbToken)) {
            String md5Src = ucbToken;
            String ucbMd5 = Md5Utils.md5(md5Src);
            if (!StringUtils2.isEmpty(ucbMd5)) {
                // Only the first 8 characters of the MD5 digest are kept, and empty input stores
                // nothing.
                String mUcb = ucbMd5.substring(0, 8);
                state.setUcbToken(mUcb);
                SettingFlags.setString("43EB5125D08EB76EA6C96ACC6F0C1019", mUcb);
            }
        }
    }

    /**
     * The value is stored as given with no empty check, so null or empty overwrites any earlier
     * token.
     */
    public static void storeCanToken(String canToken) {
        state.setCanToken(canToken);
        SettingFlags.setString("B2EC43D608A24D64D25722ABCFC03DB2", canToken);
    }
}
