/*
 * Holds a circle detail reply as a ProtoMessage. createStruct declares seven numbered fields,
 * readFrom copies them from a parsed ProtoStruct into the private fields, and writeTo puts them
 * back. Fields 1 and 2 are single messages, 3 and 4 integers, 6 a byte value, and 5 and 7 repeated
 * messages gathered into the users and posts lists. Every accessor looks a field up by number, so
 * a number changed in one method and not the other two reads or writes the wrong field.
 */
package app.circle.proto;

import java.util.ArrayList;

import protobase.ProtoMessage;
import protocore.ProtoBytes;
import protocore.ProtoObject;
import protocore.ProtoStruct;

public class CircleDetailResponse extends ProtoMessage {
    private CircleHeader header;
    private CircleBody body;
    private int total;
    private int pageSize;
    private ProtoBytes cursor;
    /**
     * Both lists start empty and are never reassigned, so getUsers and getPosts never return null
     * and readFrom refills them in place.
     */
    private ArrayList<CircleUserInfo> users = new ArrayList<>();
    private ArrayList<CircleTagInfo> posts = new ArrayList<>();

    @Override
    protected ProtoObject createInstance(int i) {
        return new CircleDetailResponse();
    }

    @Override
    protected ProtoStruct createStruct() {
        ProtoStruct struct = new ProtoStruct("", 50);
        struct.defineMessageField(1, "", 2, new CircleHeader());
        struct.defineMessageField(2, "", 2, new CircleBody());
        struct.defineField(3, "", 2, 1);
        struct.defineField(4, "", 2, 1);
        // Fields 5 and 7 are the only ones given 3 as the third argument, and they are the only
        // ones read as lists through getCount and getMessageAt.
        struct.defineMessageField(5, "", 3, new CircleUserInfo());
        struct.defineField(6, "", 2, 12);
        struct.defineMessageField(7, "", 3, new CircleTagInfo());
        return struct;
    }

    @Override
    protected boolean readFrom(ProtoStruct struct) {
        this.header = (CircleHeader) struct.getMessage(1, new CircleHeader());
        this.body = (CircleBody) struct.getMessage(2, new CircleBody());
        this.total = struct.getInt(3);
        this.pageSize = struct.getInt(4);
        ArrayList<CircleUserInfo> userList = this.users;
        // Clearing first makes a repeated readFrom on the same object replace the users rather
        // than append to them. A count of zero leaves the list empty.
        userList.clear();
        int userCount = struct.getCount(5);
        for (int index = 0; index < userCount; index++) {
            userList.add((CircleUserInfo) struct.getMessageAt(5, index, new CircleUserInfo()));
        }
        this.cursor = struct.getBytesValue(6);
        ArrayList<CircleTagInfo> postList = this.posts;
        postList.clear();
        int postCount = struct.getCount(7);
        for (int index = 0; index < postCount; index++) {
            postList.add((CircleTagInfo) struct.getMessageAt(7, index, new CircleTagInfo()));
        }
        return true;
    }

    @Override
    protected boolean writeTo(ProtoStruct struct) {
        CircleHeader header = this.header;
        // A null header or body is left out rather than written, so an unset message field is
        // simply absent from the output.
        if (header != null) {
            struct.setMessage(1, "", header);
        }
        CircleBody body = this.body;
        if (body != null) {
            struct.setMessage(2, "", body);
        }
        // Both integers are written even when zero, unlike the nullable fields.
        struct.setInt(3, this.total);
        struct.setInt(4, this.pageSize);
        ArrayList<CircleUserInfo> userList = this.users;
        if (userList != null) {
            for (CircleUserInfo user : userList) {
                struct.addMessage(5, user);
            }
        }
        ProtoBytes cursor = this.cursor;
        if (cursor != null) {
            struct.setBytesValue(6, cursor);
        }
        ArrayList<CircleTagInfo> postList = this.posts;
        if (postList != null) {
            for (CircleTagInfo post : postList) {
                struct.addMessage(7, post);
            }
        }
        return true;
    }

    /**
     * Returns the live list, not a copy. Caller edits change what writeTo emits and are lost at
     * the next readFrom.
     */
    public ArrayList<CircleTagInfo> getPosts() {
        return this.posts;
    }

    public ArrayList<CircleUserInfo> getUsers() {
        return this.users;
    }

    public CircleHeader getHeader() {
        return this.header;
    }

    public void setBody(CircleBody body) {
        this.body = body;
    }

    public void setHeader(CircleHeader header) {
        this.header = header;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A null string clears the cursor, so writeTo leaves field 6 out. Any other string is
     * converted with ProtoBytes.fromString.
     */
    public void setCursor(String str) {
        this.cursor = str == null ? null : ProtoBytes.fromString(str);
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
