package rmb;

import com.evvevel.interact.framework.adapter.rmb.IEvveVelRmbAdapter;

/**
 * The app's adapter for the live SDK's real-time message channel of a room. The SDK asks it
 * nothing of its own (see {@link IEvveVelRmbAdapter}), so it carries no state.
 */
public class RmbAdapter implements IEvveVelRmbAdapter {
}
