/*
 * Protobuf-style response message for a URL scan, laid out on BaseProto like UrlScanReq. parseFrom
 * reads tags 1 to 10 into fields, and the getters expose them, turning EncodedString values into
 * plain strings or null. serializeTo writes the fields back under the same tags, and toString
 * lists every field in tag order.
 */
package app.urlscan.data;

import com.uc.base.data.core.EncodedString;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;

public class UrlScanResp extends BaseProto {
    private int scanResult;
    private EncodedString businessId;
    private int commandType;
    private int displayType;
    private EncodedString redirectUrl;
    private EncodedString requestId;
    private int scanSubResult;
    private int sendOdps;
    private int special;
    private EncodedString webUrl;

    public String getBusinessId() {
        // Converts on every call; when tag 10 was absent or cleared, this returns null rather than
        // an empty string.
        return (businessId == null) ? null : businessId.toString();
    }

    public int getCommandType() {
        return commandType;
    }
    @Override
    protected Quake createQuake(int flag) {
        // Returns a new empty instance for the framework to fill, and ignores the flag.
        return new UrlScanResp();
    }

    @Override
    protected Struct createStruct() {
        // Names are supplied only when Quake.USE_DESCRIPTOR is true; otherwise each one is empty.
        final Struct struct =  new Struct(Quake.USE_DESCRIPTOR ? "UrlScanResp" : "", 50);
        struct.addField(1, Quake.USE_DESCRIPTOR ? "scan_result" : "", 2, 1);
        struct.addField(2, Quake.USE_DESCRIPTOR ? "request_id" : "", 2, 12);
        struct.addField(3, Quake.USE_DESCRIPTOR ? "web_url" : "", 2, 12);
        struct.addField(4, Quake.USE_DESCRIPTOR ? "special" : "", 1, 1);
        struct.addField(5, Quake.USE_DESCRIPTOR ? "scan_sub_result" : "", 1, 1);
        struct.addField(6, Quake.USE_DESCRIPTOR ? "display_type" : "", 1, 1);
        struct.addField(7, Quake.USE_DESCRIPTOR ? "send_odps" : "", 1, 1);
        struct.addField(8, Quake.USE_DESCRIPTOR ? "redirect_url" : "", 1, 12);
        struct.addField(9, Quake.USE_DESCRIPTOR ? "command_type" : "", 1, 1);
        struct.addField(10, Quake.USE_DESCRIPTOR ? "business_id" : "", 1, 12);
        return struct;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getRedirectUrl() {
        // Returns null when no redirect URL was parsed or set, so callers must check before using
        // it.
        return (redirectUrl == null) ? null : redirectUrl.toString();
    }

    public int getScanResult() {
        return scanResult;
    }

    public int getScanSubResult() {
        return scanSubResult;
    }

    public int getSendOdps() {
        return sendOdps;
    }

    public void setBusinessId(final String businessId) {
        // A null argument clears the field, so serializeTo omits tag 10.
        this.businessId =((businessId == null) ? null : EncodedString.fromString(businessId));
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setScanSubResult(int scanSubResult) {
        this.scanSubResult = scanSubResult;
    }

    public void setSendOdps(int sendOdps) {
        this.sendOdps = sendOdps;
    }

    @Override
    protected boolean parseFrom(final Struct struct) {
        // Ints absent from the struct read as 0, so a reply without tag 1 gives scanResult 0, the
        // same as an explicit 0.
        this.scanResult = struct.getInt(1, 0);
        // Strings are kept as EncodedString and only turned into String by the getters.
        this.requestId = struct.getEncodedString(2);
        this.webUrl = struct.getEncodedString(3);
        this.special = struct.getInt(4, 0);
        this.scanSubResult = struct.getInt(5, 0);
        this.displayType = struct.getInt(6, 0);
        this.sendOdps = struct.getInt(7, 0);
        this.redirectUrl = struct.getEncodedString(8);
        this.commandType = struct.getInt(9, 0);
        this.businessId = struct.getEncodedString(10);
        // Always returns true, whatever values were read.
        return true;
    }

    @Override
    protected boolean serializeTo(final Struct struct) {
        // scan_result and the other int tags are always written, even when they are 0.
        struct.setInt(1, this.scanResult);
        // Null string fields are skipped, so their tags stay absent in the output.
        if (this.requestId != null) {
            struct.setEncodedString(2, this.requestId);
        }
        if (this.webUrl != null) {
            struct.setEncodedString(3, this.webUrl);
        }
        struct.setInt(4, this.special);
        struct.setInt(5, this.scanSubResult);
        struct.setInt(6, this.displayType);
        struct.setInt(7, this.sendOdps);
        if (this.redirectUrl != null) {
            struct.setEncodedString(8, this.redirectUrl);
        }
        struct.setInt(9, this.commandType);
        if (this.businessId != null) {
            struct.setEncodedString(10, this.businessId);
        }
        return true;
    }
    @Override
    public String toString() {
        // The EncodedString fields are joined through their toString, and a null field prints as
        // the text null.
        return "UrlScanResp{scan_result=" + this.scanResult + ", request_id=" + this.requestId + ", web_url=" + this.webUrl + ", special=" + this.special + ", scan_sub_result=" + this.scanSubResult + ", display_type=" + this.displayType + ", send_odps=" + this.sendOdps + ", redirect_url=" + this.redirectUrl + ", command_type=" + this.commandType + ", business_id=" + this.businessId + "}";
    }
}
