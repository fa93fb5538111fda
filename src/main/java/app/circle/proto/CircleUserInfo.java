/*
 * Holds a nickname and an avatar as byte fields 1 and 2 of a ProtoMessage. readFrom and writeTo
 * copy them to and from a ProtoStruct. The String getters and setters convert through ProtoBytes
 * and map null to null in both directions.
 */
package app.circle.proto;

import protobase.ProtoMessage;
import protocore.ProtoBytes;
import protocore.ProtoObject;
import protocore.ProtoStruct;

public class CircleUserInfo extends ProtoMessage {
    private ProtoBytes avatar;
    private ProtoBytes nickname;

    @Override
    protected ProtoObject createInstance(int i) {
        return new CircleUserInfo();
    }

    @Override
    protected ProtoStruct createStruct() {
        ProtoStruct struct = new ProtoStruct("", 50);
        struct.defineField(1, "", 2, 12);
        struct.defineField(2, "", 2, 12);
        return struct;
    }

    @Override
    protected boolean readFrom(ProtoStruct struct) {
        // Field 1 is the nickname and field 2 the avatar, the same pairing that writeTo uses.
        this.nickname = struct.getBytesValue(1);
        this.avatar = struct.getBytesValue(2);
        return true;
    }

    @Override
    protected boolean writeTo(ProtoStruct struct) {
        // A null field is skipped, so an unset nickname or avatar is absent from the output.
        ProtoBytes nickname = this.nickname;
        if (nickname != null) {
            struct.setBytesValue(1, nickname);
        }
        ProtoBytes avatar = this.avatar;
        if (avatar != null) {
            struct.setBytesValue(2, avatar);
        }
        return true;
    }

    public String getNickname() {
        ProtoBytes nickname = this.nickname;
        return nickname == null ? null : nickname.toString();
    }

    public String getAvatar() {
        ProtoBytes avatar = this.avatar;
        return avatar == null ? null : avatar.toString();
    }

    /**
     * Passing null clears the field rather than storing an empty value, and setAvatar does the
     * same for field 2.
     */
    public void setNickname(String str) {
        this.nickname = str == null ? null : ProtoBytes.fromString(str);
    }

    public void setAvatar(String str) {
        this.avatar = str == null ? null : ProtoBytes.fromString(str);
    }
}
