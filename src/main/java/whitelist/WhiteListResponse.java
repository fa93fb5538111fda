package whitelist;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A host whitelist as cloud config delivers it, in protobuf wire format: field 1 repeats the
 * items, each an embedded message whose field 1 is the host string. Unknown fields are skipped.
 */
public class WhiteListResponse {

    private static final int FIELD_ITEMS = 1;
    private static final int FIELD_HOST = 1;

    private final ArrayList<WhiteListItem> items = new ArrayList<>();

    /**
     * Reads the items from data, replacing any read before. Returns false, with no items, when
     * data is null or not a valid message.
     */
    public boolean parseFrom(byte[] data) {
        items.clear();
        if (data == null) {
            return false;
        }
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            while (true) {
                int tag = in.readTag();
                if (tag == 0) {
                    break;
                }
                if (WireFormat.getTagFieldNumber(tag) == FIELD_ITEMS
                        && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    items.add(parseItem(in.readByteArray()));
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            items.clear();
            return false;
        }
    }

    private static WhiteListItem parseItem(byte[] data) throws IOException {
        WhiteListItem item = new WhiteListItem();
        CodedInputStream in = CodedInputStream.newInstance(data);
        while (true) {
            int tag = in.readTag();
            if (tag == 0) {
                break;
            }
            if (WireFormat.getTagFieldNumber(tag) == FIELD_HOST
                    && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                item.setHost(in.readStringRequireUtf8());
            } else if (!in.skipField(tag)) {
                break;
            }
        }
        return item;
    }

    public ArrayList<WhiteListItem> getItems() {
        return items;
    }
}
