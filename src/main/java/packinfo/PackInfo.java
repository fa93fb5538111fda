/*
 * Holds the client package details as encoded strings and maps them to and from a tagged struct.
 * Each setter stores its string through encode; createStruct declares tags 1 to 7 in field order;
 * parseFrom reads each tag into its field; serializeTo writes only the fields that were set.
 */
package packinfo;

import com.uc.base.data.core.EncodedString;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;

/**
 * Wire model of the client package a request comes from: product version, sub version, build
 * sequence, bid, channel, platform and device id. Tags must match across createStruct, parseFrom
 * and serializeTo.
 */
public class PackInfo extends BaseProto {
    private EncodedString version;
    private EncodedString subVersion;
    private EncodedString buildSeq;
    private EncodedString bid;
    private EncodedString channel;
    private EncodedString platform;
    private EncodedString utdid;

    /**
     * Keeps null as null, so a value never set, or set to null, is left out by serializeTo instead
     * of being sent as a string.
     */
    private static EncodedString encode(String value) {
        return value == null ? null : EncodedString.fromString(value);
    }

    public void setVersion(String version) {
        this.version = encode(version);
    }

    public void setSubVersion(String subVersion) {
        this.subVersion = encode(subVersion);
    }

    public void setBuildSeq(String buildSeq) {
        this.buildSeq = encode(buildSeq);
    }

    public void setBid(String bid) {
        this.bid = encode(bid);
    }

    public void setChannel(String channel) {
        this.channel = encode(channel);
    }

    public void setPlatform(String platform) {
        this.platform = encode(platform);
    }

    public void setUtdid(String utdid) {
        this.utdid = encode(utdid);
    }

    @Override
    protected Quake createQuake(int flag) {
        // Answers a new, empty PackInfo whatever the flag is.
        return new PackInfo();
    }

    @Override
    protected Struct createStruct() {
        // Names are kept only when Quake.USE_DESCRIPTOR is on; otherwise each name is empty and
        // every field is known by its tag alone.
        final Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "PackInfo" : "", 50);
        struct.addField(1, Quake.USE_DESCRIPTOR ? "ver" : "", 1, 12);
        struct.addField(2, Quake.USE_DESCRIPTOR ? "sver" : "", 1, 12);
        struct.addField(3, Quake.USE_DESCRIPTOR ? "seq" : "", 1, 12);
        struct.addField(4, Quake.USE_DESCRIPTOR ? "bid" : "", 1, 12);
        struct.addField(5, Quake.USE_DESCRIPTOR ? "ch" : "", 1, 12);
        struct.addField(6, Quake.USE_DESCRIPTOR ? "pf" : "", 1, 12);
        struct.addField(7, Quake.USE_DESCRIPTOR ? "utdid" : "", 1, 12);
        return struct;
    }

    @Override
    protected boolean parseFrom(final Struct struct) {
        this.version = struct.getEncodedString(1);
        this.subVersion = struct.getEncodedString(2);
        this.buildSeq = struct.getEncodedString(3);
        this.bid = struct.getEncodedString(4);
        this.channel = struct.getEncodedString(5);
        this.platform = struct.getEncodedString(6);
        this.utdid = struct.getEncodedString(7);
        // Always reports success.
        return true;
    }

    @Override
    protected boolean serializeTo(final Struct struct) {
        // Null strings are left out.
        EncodedString[] values = {version, subVersion, buildSeq, bid, channel, platform, utdid};
        // The array order ties index i to tag i + 1 (for example, channel at index 4 goes to tag
        // 5, as in createStruct), so adding or moving a value here shifts the tags of those after
        // it.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                struct.setEncodedString(i + 1, values[i]);
            }
        }
        return true;
    }
}
