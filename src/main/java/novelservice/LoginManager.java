package novelservice;

import com.uc.application.novel.adapter.NovelSDKEngine;

import auth.sms.CryptoCodec;
import auth.sms.Logger2;

/**
 * Static access to the novel module's logger and encryptor, as the host supplies them to
 * NovelSDKEngine.
 */
public final class LoginManager {

    private LoginManager() {
    }

    public static Logger2 getLogger() {
        return NovelSDKEngine.getInstance().getTaskService();
    }

    public static CryptoCodec getEncryptor() {
        return NovelSDKEngine.getInstance().getDataService();
    }
}
