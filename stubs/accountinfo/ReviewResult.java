/*
 * Stand-in for the account SDK's profile review result (review states of a changed nickname and
 * avatar), part of a sign-in service that no public registry serves. This build has no account
 * server, so no result is ever delivered; the type only carries what the service would send.
 */
package accountinfo;

public class ReviewResult {
    private final int nicknameStatus;
    private final int avatarStatus;

    public ReviewResult(int nicknameStatus, int avatarStatus) {
        this.nicknameStatus = nicknameStatus;
        this.avatarStatus = avatarStatus;
    }

    public int getNicknameStatus() {
        return nicknameStatus;
    }

    public int getAvatarStatus() {
        return avatarStatus;
    }

    @Override
    public String toString() {
        return "ReviewResult{nicknameStatus=" + nicknameStatus + ", avatarStatus=" + avatarStatus + "}";
    }
}
