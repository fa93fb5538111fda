package social;

/**
 * The community's follow service. FollowPresenter holds one; its follow and unfollow tasks
 * (FollowTask, UnfollowTask) send the requests themselves and only check that it is there.
 */
public class FollowService {
}
