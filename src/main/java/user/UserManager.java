package user;

import com.uc.application.novel.adapter.NovelSDKEngine;

/** The user that the novel data (shelf, books) belongs to. */
public final class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The id of the signed-in user of the novel service. */
    public String getUserId() {
        return NovelSDKEngine.getInstance().getSessionService().getUserId();
    }
}
