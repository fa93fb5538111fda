/*
 * Turns any message-channel reply into a null reply on the wrapped ResultChannel callback,
 * ignoring the delivered value.
 */
package flutter.boost;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ReplyForwarderTwo implements BasicMessageChannel.Reply {
    public final ChannelBridge.ResultChannel.ReplyCallback callback;

    public ReplyForwarderTwo(ChannelBridge.ResultChannel.ReplyCallback callback) { this.callback = callback; }

    @Override
    public final void reply(Object result) { callback.reply(null); }
}
