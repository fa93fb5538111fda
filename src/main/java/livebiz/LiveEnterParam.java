package livebiz;

/**
 * What a live room is opened with: the object that MSG_EVVEVEL_OPEN_ROOM carries to
 * EvveVelController, which hands it to the room window's startLiveRoom.
 */
public class LiveEnterParam {
}
