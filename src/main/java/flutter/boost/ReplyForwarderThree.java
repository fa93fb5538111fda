/*
 * Bridges a message-channel reply into a ResultChannel callback; the received value is discarded
 * and null is passed on.
 */
package flutter.boost;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ReplyForwarderThree implements BasicMessageChannel.Reply {
    public final ChannelBridge.ResultChannel.ReplyCallback callback;

    public ReplyForwarderThree(ChannelBridge.ResultChannel.ReplyCallback callback) { this.callback = callback; }

    @Override
    public final void reply(Object result) { callback.reply(null); }
}
