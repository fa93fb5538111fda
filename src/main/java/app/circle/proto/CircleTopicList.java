/*
 * Models a topic entry as a ProtoMessage with ten numbered fields. Title, subtitle, author, avatar
 * and summary are byte values, status, count, flags and level are integers, and field 10 is a
 * repeated list of CircleUserInfo items. createStruct declares the numbers, readFrom fills the
 * fields from a ProtoStruct and writeTo writes them back, so each number must match across the
 * three methods. The String getters return null when a field is unset and otherwise its ProtoBytes
 * text, while the integer and list getters return the stored values directly.
 */
package app.circle.proto;

import java.util.ArrayList;

import protobase.ProtoMessage;
import protocore.ProtoBytes;
import protocore.ProtoObject;
import protocore.ProtoStruct;

public class CircleTopicList extends ProtoMessage {
    private ProtoBytes author;
    private ProtoBytes avatar;
    private int count;
    private int flags;
    /**
     * Starts empty and is only cleared and refilled, never replaced, so getItems never returns
     * null.
     */
    private ArrayList<CircleUserInfo> items = new ArrayList<>();
    private int level;
    private int status;
    private ProtoBytes subtitle;
    private ProtoBytes summary;
    private ProtoBytes title;

    @Override
    protected ProtoObject createInstance(int i) {
        return new CircleTopicList();
    }

    @Override
    protected ProtoStruct createStruct() {
        // Fields 5, 7, 8 and 9 pass 1 as the third argument where the others pass 2. readFrom and
        // writeTo handle both groups the same way.
        ProtoStruct struct = new ProtoStruct("", 50);
        struct.defineField(1, "", 2, 12);
        struct.defineField(2, "", 2, 1);
        struct.defineField(3, "", 2, 12);
        struct.defineField(4, "", 2, 1);
        struct.defineField(5, "", 1, 1);
        struct.defineField(6, "", 2, 12);
        struct.defineField(7, "", 1, 12);
        struct.defineField(8, "", 1, 1);
        struct.defineField(9, "", 1, 12);
        // Field 10 is the only repeated field, and it is read back through getCount and
        // getMessageAt.
        struct.defineMessageField(10, "", 3, new CircleUserInfo());
        return struct;
    }

    @Override
    protected boolean readFrom(ProtoStruct struct) {
        this.title = struct.getBytesValue(1);
        this.status = struct.getInt(2);
        this.subtitle = struct.getBytesValue(3);
        this.count = struct.getInt(4);
        this.flags = struct.getInt(5);
        this.author = struct.getBytesValue(6);
        this.avatar = struct.getBytesValue(7);
        this.level = struct.getInt(8);
        this.summary = struct.getBytesValue(9);
        ArrayList<CircleUserInfo> list = this.items;
        // Clearing first keeps a reused object from collecting items across reads. A count of zero
        // leaves the list empty.
        list.clear();
        int size = struct.getCount(10);
        // Items are added in the index order the struct reports, so list position matches the
        // order of the repeated field.
        for (int index = 0; index < size; index++) {
            list.add((CircleUserInfo) struct.getMessageAt(10, index, new CircleUserInfo()));
        }
        return true;
    }

    @Override
    protected boolean writeTo(ProtoStruct struct) {
        // Byte fields are written only when not null, so unset text is absent from the output
        // rather than empty.
        ProtoBytes title = this.title;
        if (title != null) {
            struct.setBytesValue(1, title);
        }
        // Integers are always written, so a zero status, count, flags or level is still sent.
        struct.setInt(2, this.status);
        ProtoBytes subtitle = this.subtitle;
        if (subtitle != null) {
            struct.setBytesValue(3, subtitle);
        }
        struct.setInt(4, this.count);
        struct.setInt(5, this.flags);
        ProtoBytes author = this.author;
        if (author != null) {
            struct.setBytesValue(6, author);
        }
        ProtoBytes avatar = this.avatar;
        if (avatar != null) {
            struct.setBytesValue(7, avatar);
        }
        struct.setInt(8, this.level);
        ProtoBytes summary = this.summary;
        if (summary != null) {
            struct.setBytesValue(9, summary);
        }
        ArrayList<CircleUserInfo> list = this.items;
        if (list != null) {
            // Each item adds one more occurrence of field 10.
            for (CircleUserInfo item : list) {
                struct.addMessage(10, item);
            }
        }
        return true;
    }

    public int getCount() {
        return this.count;
    }

    public String getTitle() {
        ProtoBytes title = this.title;
        if (title == null) {
            return null;
        }
        return title.toString();
    }

    public String getSubtitle() {
        ProtoBytes subtitle = this.subtitle;
        if (subtitle == null) {
            return null;
        }
        return subtitle.toString();
    }

    public String getSummary() {
        ProtoBytes summary = this.summary;
        if (summary == null) {
            return null;
        }
        return summary.toString();
    }

    public String getAvatar() {
        ProtoBytes avatar = this.avatar;
        if (avatar == null) {
            return null;
        }
        return avatar.toString();
    }

    public String getAuthor() {
        ProtoBytes author = this.author;
        if (author == null) {
            return null;
        }
        return author.toString();
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Returns the live list. Caller edits show up in the next writeTo and are cleared by the next
     * readFrom.
     */
    public ArrayList<CircleUserInfo> getItems() {
        return this.items;
    }
}
