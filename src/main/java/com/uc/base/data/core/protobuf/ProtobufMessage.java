package com.uc.base.data.core.protobuf;

import com.uc.base.data.core.Quake;

/** A protobuf message of the data layer; see {@link Quake}. */
public abstract class ProtobufMessage extends Quake {
}
