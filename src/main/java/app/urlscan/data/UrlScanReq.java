/*
 * Protobuf-style request message for a URL scan, built on the BaseProto framework. Setters fill
 * the fields and wrap strings in EncodedString. createStruct declares the field layout by tag
 * number, serializeTo writes the values into a Struct, and parseFrom reads them back under the
 * same tags. Tags 1 to 6 and 9 are used. String and message fields left null are left out on
 * write, while the ints and the boolean are always written.
 */
package app.urlscan.data;

import com.uc.base.data.core.EncodedString;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;

import packinfo.PackInfo;

public class UrlScanReq extends BaseProto {
    private EncodedString caller;
    private int language;
    private EncodedString requestId;
    private int requestType;
    private EncodedString webUrl;
    private PackInfo packInfo;
    private boolean miitVersion;

    public void setCaller(final String caller) {
        // Passing null clears the field, so serializeTo then leaves tag 2 out.
        this.caller = (caller == null) ? null : EncodedString.fromString(caller);
    }
    public void setMiitVersion(boolean miitVersion) {
        this.miitVersion = miitVersion;
    }
    @Override
    protected Quake createQuake(int flag) {
        // Returns a new empty instance for the framework to fill; the flag argument is not used.
        return new UrlScanReq();
    }
    @Override
    protected Struct createStruct() {
        // Field names are only supplied when Quake.USE_DESCRIPTOR is true; otherwise every name
        // passed is empty.
        final Struct struct =  new Struct(Quake.USE_DESCRIPTOR ? "UrlScanReq" : "", 50);
        struct.addMessageField(1, Quake.USE_DESCRIPTOR ? "pack_info" : "", 2, new PackInfo());
        struct.addField(2, Quake.USE_DESCRIPTOR ? "caller" : "", 2, 12);
        struct.addField(3, Quake.USE_DESCRIPTOR ? "request_id" : "", 1, 12);
        struct.addField(4, Quake.USE_DESCRIPTOR ? "request_type" : "", 2, 1);
        struct.addField(5, Quake.USE_DESCRIPTOR ? "language" : "", 1, 1);
        struct.addField(6, Quake.USE_DESCRIPTOR ? "web_url" : "", 2, 12);
        // Tag numbering skips 7 and 8, so miit_version sits at tag 9 in both the layout and the
        // read and write code.
        struct.addField(9, Quake.USE_DESCRIPTOR ? "miit_version" : "", 2, 11);
        return struct;
    }
    public void setPackInfo(final PackInfo packInfo) {
        this.packInfo = packInfo;
    }
    public void setRequestType(final int requestType) {
        this.requestType = requestType;
    }
    public void setWebUrl(final String webUrl) {
        // null clears the field, so tag 6 is omitted on the next write.
        this.webUrl = ((webUrl == null) ? null : EncodedString.fromString(webUrl));
    }
    @Override
    protected boolean parseFrom(final Struct struct) {
        // Every field is overwritten from the struct. Missing ints default to 0 and the missing
        // boolean to false.
        this.packInfo = (PackInfo)struct.getMessage(1, new PackInfo());
        this.caller = struct.getEncodedString(2);
        this.requestId = struct.getEncodedString(3);
        this.requestType = struct.getInt(4, 0);
        this.language = struct.getInt(5, 0);
        this.webUrl = struct.getEncodedString(6);
        this.miitVersion = struct.getBoolean(9, false);
        // Always reports success, since nothing here checks the values read.
        return true;
    }
    @Override
    protected boolean serializeTo(final Struct struct) {
        // Pack info that was never set is skipped rather than written as an empty message.
        if (this.packInfo != null) {
            struct.setMessage(1, Quake.USE_DESCRIPTOR ? "pack_info" : "", this.packInfo);
        }
        if (this.caller != null) {
            struct.setEncodedString(2, this.caller);
        }
        if (this.requestId != null) {
            struct.setEncodedString(3, this.requestId);
        }
        // requestType and language are written even at 0, so a receiver always sees tags 4 and 5.
        struct.setInt(4, this.requestType);
        struct.setInt(5, this.language);
        if (this.webUrl != null) {
            struct.setEncodedString(6, this.webUrl);
        }
        // The boolean is always written, so false is sent explicitly.
        struct.setBoolean(9, this.miitVersion);
        return true;
    }
}
