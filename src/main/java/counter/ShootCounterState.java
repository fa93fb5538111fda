package counter;

/**
 * The shoot counter of an edit session that reopened the camera to add pages: how many pictures
 * the session already holds. The camera's shoot limit counts them against its own.
 */
public class ShootCounterState {

    public int count;
}
