package protobase;

import protocore.ProtoObject;

/** A top-level protobuf message (request, response or entry); see {@link ProtoObject}. */
public abstract class ProtoMessage extends ProtoObject {
}
