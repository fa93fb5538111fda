/*
 * Completion callback typed to Void that declares no members of its own.
 */
package flutter.boost;

class VoidCompletion implements ChannelBridge.CompletionCallback<Void> {}
