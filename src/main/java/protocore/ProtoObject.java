package protocore;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

/**
 * A message in protobuf wire format, described by its {@link ProtoStruct}: a message class says how
 * to make a new one of its kind, its fields, and how it reads itself from and writes itself to the
 * struct. Encoding and decoding are the data layer's ({@link Quake#toByteArray()},
 * {@link Quake#parseFrom(byte[])}).
 */
public abstract class ProtoObject extends Quake {

    /** A new empty message of this kind (for nested and repeated values). */
    protected abstract ProtoObject createInstance(int typeId);

    @Override
    protected abstract ProtoStruct createStruct();

    protected abstract boolean readFrom(ProtoStruct struct);

    protected abstract boolean writeTo(ProtoStruct struct);

    @Override
    protected final Quake createQuake(int typeId) {
        return createInstance(typeId);
    }

    @Override
    protected final boolean parseFrom(Struct struct) {
        return struct instanceof ProtoStruct && readFrom((ProtoStruct) struct);
    }

    @Override
    protected final boolean serializeTo(Struct struct) {
        return struct instanceof ProtoStruct && writeTo((ProtoStruct) struct);
    }
}
