/*
 * Defines a flat protocol-buffer-lite message made of 20 string fields that default to "" and 12
 * long fields that default to 0, numbered 1 to 32 on the wire. Outside code cannot change a
 * message directly: it fills a Builder, whose setters call copyOnWrite() and then reach the
 * private field setters through the static access methods. Bytes come in through the static
 * parseFrom and parseDelimitedFrom methods, which all pass DEFAULT_INSTANCE to the library, and
 * the library drives the tag loop in dynamicMethod's MERGE_FROM_STREAM case. Going out, writeTo
 * and getSerializedSize apply the same skip-if-default test to every field, in the same
 * field-number order.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Every field setter here is private, so outside code changes values only through Builder, which
 * writes into its own copy. A string of "" or a long of 0 counts as absent: it is not written, and
 * a message without that field parses back to the same value.
 */
public final class PhotoData extends GeneratedMessageLite<PhotoData, PhotoData.Builder> implements PhotoDataOrBuilder {
    /**
     * These wire field numbers are fixed. Each one must match the number passed in writeTo and
     * getSerializedSize and the tag arm in dynamicMethod, where tag = number * 8 + wire type. For
     * example category is 16 * 8 + 0 = 128, and city is 7 * 8 + 2 = 58.
     */
    public static final int CATEGORY_FIELD_NUMBER = 16;
    public static final int CITY_FIELD_NUMBER = 7;
    public static final int COUNTRY_FIELD_NUMBER = 6;
    public static final int CREATED_AT_DAY_FIELD_NUMBER = 26;
    public static final int CREATED_AT_FIELD_NUMBER = 25;
    /**
     * Shared all-default message built by the static block at the end of the class. Every parse
     * entry point and the Builder constructor start from it, and the string clear methods read
     * their default back from it.
     */
    private static final PhotoData DEFAULT_INSTANCE;
    public static final int DURATION_FIELD_NUMBER = 15;
    public static final int FID_FIELD_NUMBER = 3;
    public static final int FILE_NAME_FIELD_NUMBER = 4;
    public static final int FILE_SOURCE_FIELD_NUMBER = 17;
    public static final int FLAG_FIELD_NUMBER = 31;
    public static final int GIDS_FIELD_NUMBER = 24;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int IMG_HOST_FIELD_NUMBER = 29;
    public static final int IMG_INFO_FIELD_NUMBER = 28;
    public static final int IMG_URI_FIELD_NUMBER = 27;
    public static final int LABELS_FIELD_NUMBER = 22;
    public static final int LIKE_STATUS_FIELD_NUMBER = 5;
    public static final int LITTLE_URL_FIELD_NUMBER = 14;
    public static final int L_CREATED_AT_DAY_FIELD_NUMBER = 11;
    public static final int L_CREATED_AT_FIELD_NUMBER = 9;
    public static final int MFILL_SMALL_THUMBNAIL_FIELD_NUMBER = 32;
    /**
     * Created lazily in the GET_PARSER case. It is volatile so that the double-checked locking
     * there publishes a fully built parser to threads that skip the lock.
     */
    private static volatile Parser<PhotoData> PARSER = null;
    public static final int PHOTO_OFFSET_FIELD_NUMBER = 19;
    public static final int PREVIEW_URL_FIELD_NUMBER = 13;
    public static final int SEARCH_SOURCE_FIELD_NUMBER = 30;
    public static final int SHA1_FIELD_NUMBER = 23;
    public static final int SHORT_BACKUP_ID_FIELD_NUMBER = 18;
    public static final int SIZE_FIELD_NUMBER = 8;
    public static final int SOURCE_FIELD_NUMBER = 21;
    public static final int SUB_FORMAT_TYPE_FIELD_NUMBER = 20;
    public static final int THUMBNAIL_FIELD_NUMBER = 12;
    public static final int UID_FIELD_NUMBER = 2;
    public static final int UPDATED_AT_FIELD_NUMBER = 10;
    /**
     * Backing values of the 12 long fields. Here 0 means both the default and absent, so a value
     * set to 0 is never written and cannot be told apart from an unset one after a round trip.
     */
    private long category_;
    /**
     * String fields start as "" rather than null, so a getter returns "" for a field that was
     * never set. The public setters refuse null by throwing.
     */
    private String city_ = "";
    private String country_ = "";
    private long createdAt_;
    private long createdAtDay_;
    private long duration_;
    private String fid_ = "";
    private String fileName_ = "";
    private String fileSource_ = "";
    private long flag_;
    private String gids_ = "";
    private String id_ = "";
    private String imgHost_ = "";
    private String imgInfo_ = "";
    private String imgUri_ = "";
    private long lCreatedAt_;
    private long lCreatedAtDay_;
    private String labels_ = "";
    private long likeStatus_;
    private String littleUrl_ = "";
    private String mfillSmallThumbnail_ = "";
    private long photoOffset_;
    private String previewUrl_ = "";
    private String searchSource_ = "";
    private String sha1_ = "";
    private String shortBackupId_ = "";
    private long size_;
    private String source_ = "";
    private long subFormatType_;
    private String thumbnail_ = "";
    private String uid_ = "";
    private long updatedAt_;

    /**
     * Private, so instances are made only by the NEW_MUTABLE_INSTANCE case of dynamicMethod and by
     * the static block.
     */
    private PhotoData() {
    }

    // Static accessors through which the Builder reaches the private setters.
    static void accessSetSize(PhotoData data, long value) {
        data.setSize(value);
    }

    static void accessSetSource(PhotoData data, String value) {
        data.setSource(value);
    }

    static void accessSetSubFormatType(PhotoData data, long value) {
        data.setSubFormatType(value);
    }

    static void accessSetThumbnail(PhotoData data, String value) {
        data.setThumbnail(value);
    }

    static void accessSetUid(PhotoData data, String value) {
        data.setUid(value);
    }

    static void accessSetUpdatedAt(PhotoData data, long value) {
        data.setUpdatedAt(value);
    }

    /**
     * Called by the Builder constructor, which hands the result to the library base class as the
     * message the builder starts from.
     */
    static PhotoData accessDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void accessSetCategory(PhotoData data, long value) {
        data.setCategory(value);
    }

    static void accessSetCity(PhotoData data, String value) {
        data.setCity(value);
    }

    static void accessSetCountry(PhotoData data, String value) {
        data.setCountry(value);
    }

    static void accessSetCreatedAt(PhotoData data, long value) {
        data.setCreatedAt(value);
    }

    static void accessSetCreatedAtDay(PhotoData data, long value) {
        data.setCreatedAtDay(value);
    }

    static void accessSetDuration(PhotoData data, long value) {
        data.setDuration(value);
    }

    static void accessSetFid(PhotoData data, String value) {
        data.setFid(value);
    }

    static void accessSetFileName(PhotoData data, String value) {
        data.setFileName(value);
    }

    static void accessSetFileSource(PhotoData data, String value) {
        data.setFileSource(value);
    }

    static void accessSetFlag(PhotoData data, long value) {
        data.setFlag(value);
    }

    static void accessSetGids(PhotoData data, String value) {
        data.setGids(value);
    }

    static void accessSetId(PhotoData data, String value) {
        data.setId(value);
    }

    static void accessSetImgHost(PhotoData data, String value) {
        data.setImgHost(value);
    }

    static void accessSetImgInfo(PhotoData data, String value) {
        data.setImgInfo(value);
    }

    static void accessSetImgUri(PhotoData data, String value) {
        data.setImgUri(value);
    }

    static void accessSetLCreatedAt(PhotoData data, long value) {
        data.setLCreatedAt(value);
    }

    static void accessSetLCreatedAtDay(PhotoData data, long value) {
        data.setLCreatedAtDay(value);
    }

    static void accessSetLabels(PhotoData data, String value) {
        data.setLabels(value);
    }

    static void accessSetLikeStatus(PhotoData data, long value) {
        data.setLikeStatus(value);
    }

    static void accessSetLittleUrl(PhotoData data, String value) {
        data.setLittleUrl(value);
    }

    static void accessSetMfillSmallThumbnail(PhotoData data, String value) {
        data.setMfillSmallThumbnail(value);
    }

    static void accessSetPhotoOffset(PhotoData data, long value) {
        data.setPhotoOffset(value);
    }

    static void accessSetPreviewUrl(PhotoData data, String value) {
        data.setPreviewUrl(value);
    }

    static void accessSetSearchSource(PhotoData data, String value) {
        data.setSearchSource(value);
    }

    static void accessSetSha1(PhotoData data, String value) {
        data.setSha1(value);
    }

    static void accessSetShortBackupId(PhotoData data, String value) {
        data.setShortBackupId(value);
    }

    /**
     * Collects field values for a new message. Each setter calls copyOnWrite(), writes through the
     * matching static access method and returns this, so calls chain, as in
     * newBuilder().setId("a").setSize(10). No validation is done beyond the null check in the
     * private string setters.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<PhotoData, Builder> implements PhotoDataOrBuilder {
        public Builder setShortBackupId(String value) {
            // This call must precede the write: the library uses it to give the builder a private
            // instance, so a message already returned by build() is not changed by later setter
            // calls.
            copyOnWrite();
            PhotoData.accessSetShortBackupId(instance, value);
            return this;
        }

        public Builder setSize(long value) {
            // Long setters accept any value, negatives included. A value of 0 is stored but is
            // treated as unset by writeTo and getSerializedSize.
            copyOnWrite();
            PhotoData.accessSetSize(instance, value);
            return this;
        }

        public Builder setSource(String value) {
            // A null source makes the private setter throw a NullPointerException after
            // copyOnWrite has run, so the builder keeps its earlier source value.
            copyOnWrite();
            PhotoData.accessSetSource(instance, value);
            return this;
        }

        public Builder setSubFormatType(long value) {
            copyOnWrite();
            PhotoData.accessSetSubFormatType(instance, value);
            return this;
        }

        public Builder setThumbnail(String value) {
            copyOnWrite();
            PhotoData.accessSetThumbnail(instance, value);
            return this;
        }

        public Builder setUid(String value) {
            copyOnWrite();
            PhotoData.accessSetUid(instance, value);
            return this;
        }

        public Builder setUpdatedAt(long value) {
            copyOnWrite();
            PhotoData.accessSetUpdatedAt(instance, value);
            return this;
        }

        public Builder setCategory(long value) {
            // Same pattern as the other long setters; category goes out as field 16, whose tag 128
            // is the first one too large for a single wire byte.
            copyOnWrite();
            PhotoData.accessSetCategory(instance, value);
            return this;
        }

        public Builder setCity(String value) {
            copyOnWrite();
            PhotoData.accessSetCity(instance, value);
            return this;
        }

        public Builder setCountry(String value) {
            copyOnWrite();
            PhotoData.accessSetCountry(instance, value);
            return this;
        }

        public Builder setCreatedAt(long value) {
            copyOnWrite();
            PhotoData.accessSetCreatedAt(instance, value);
            return this;
        }

        public Builder setCreatedAtDay(long value) {
            copyOnWrite();
            PhotoData.accessSetCreatedAtDay(instance, value);
            return this;
        }

        public Builder setDuration(long value) {
            copyOnWrite();
            PhotoData.accessSetDuration(instance, value);
            return this;
        }

        public Builder setFid(String value) {
            // Passing "" is the same as never setting fid: the empty string is skipped when
            // writing and reads back as "".
            copyOnWrite();
            PhotoData.accessSetFid(instance, value);
            return this;
        }

        public Builder setFileName(String value) {
            copyOnWrite();
            PhotoData.accessSetFileName(instance, value);
            return this;
        }

        public Builder setFileSource(String value) {
            copyOnWrite();
            PhotoData.accessSetFileSource(instance, value);
            return this;
        }

        public Builder setFlag(long value) {
            copyOnWrite();
            PhotoData.accessSetFlag(instance, value);
            return this;
        }

        public Builder setGids(String value) {
            copyOnWrite();
            PhotoData.accessSetGids(instance, value);
            return this;
        }

        public Builder setId(String value) {
            copyOnWrite();
            PhotoData.accessSetId(instance, value);
            return this;
        }

        public Builder setImgHost(String value) {
            copyOnWrite();
            PhotoData.accessSetImgHost(instance, value);
            return this;
        }

        public Builder setImgInfo(String value) {
            copyOnWrite();
            PhotoData.accessSetImgInfo(instance, value);
            return this;
        }

        public Builder setImgUri(String value) {
            copyOnWrite();
            PhotoData.accessSetImgUri(instance, value);
            return this;
        }

        public Builder setLCreatedAt(long value) {
            copyOnWrite();
            PhotoData.accessSetLCreatedAt(instance, value);
            return this;
        }

        public Builder setLCreatedAtDay(long value) {
            copyOnWrite();
            PhotoData.accessSetLCreatedAtDay(instance, value);
            return this;
        }

        public Builder setLabels(String value) {
            copyOnWrite();
            PhotoData.accessSetLabels(instance, value);
            return this;
        }

        public Builder setLikeStatus(long value) {
            copyOnWrite();
            PhotoData.accessSetLikeStatus(instance, value);
            return this;
        }

        public Builder setLittleUrl(String value) {
            copyOnWrite();
            PhotoData.accessSetLittleUrl(instance, value);
            return this;
        }

        public Builder setMfillSmallThumbnail(String value) {
            // Writes field 32, the highest number in this message, whose tag in the parse loop is
            // 32 * 8 + 2 = 258.
            copyOnWrite();
            PhotoData.accessSetMfillSmallThumbnail(instance, value);
            return this;
        }

        public Builder setPhotoOffset(long value) {
            copyOnWrite();
            PhotoData.accessSetPhotoOffset(instance, value);
            return this;
        }

        public Builder setPreviewUrl(String value) {
            copyOnWrite();
            PhotoData.accessSetPreviewUrl(instance, value);
            return this;
        }

        public Builder setSearchSource(String value) {
            copyOnWrite();
            PhotoData.accessSetSearchSource(instance, value);
            return this;
        }

        public Builder setSha1(String value) {
            copyOnWrite();
            PhotoData.accessSetSha1(instance, value);
            return this;
        }

        /**
         * Private; a builder always starts from the all-default message supplied by
         * accessDefaultInstance(), never from an arbitrary one.
         */
        private Builder() {
            super(PhotoData.accessDefaultInstance());
        }
    }

    /**
     * Single hook through which the protobuf lite runtime performs generic operations on this
     * type. The MethodToInvoke value picks the operation, and obj and obj2 carry its arguments,
     * whose types depend on the case.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                // Returns a new mutable instance with every field at its initial value.
                return new PhotoData();
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // In the VISIT case, obj is the visitor and obj2 the other message. Each field is
                // handed over with a presence flag for both sides, where a string is present when
                // non-empty and a long when non-zero. The visitor's result replaces this
                // instance's field, so the visitor alone decides which value wins.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                PhotoData other = (PhotoData) obj2;
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                this.uid_ = visitor.visitString(!this.uid_.isEmpty(), this.uid_, !other.uid_.isEmpty(), other.uid_);
                this.fid_ = visitor.visitString(!this.fid_.isEmpty(), this.fid_, !other.fid_.isEmpty(), other.fid_);
                this.fileName_ = visitor.visitString(!this.fileName_.isEmpty(), this.fileName_, !other.fileName_.isEmpty(), other.fileName_);
                // Long fields are copied into locals so that each value is read once for both the
                // presence test and the value argument. A field holding 0 counts as absent on
                // either side.
                long likeStatus = this.likeStatus_;
                boolean hasLikeStatus = likeStatus != 0;
                long otherLikeStatus = other.likeStatus_;
                this.likeStatus_ = visitor.visitLong(hasLikeStatus, likeStatus, otherLikeStatus != 0, otherLikeStatus);
                this.country_ = visitor.visitString(!this.country_.isEmpty(), this.country_, !other.country_.isEmpty(), other.country_);
                this.city_ = visitor.visitString(!this.city_.isEmpty(), this.city_, !other.city_.isEmpty(), other.city_);
                long size = this.size_;
                boolean hasSize = size != 0;
                long otherSize = other.size_;
                this.size_ = visitor.visitLong(hasSize, size, otherSize != 0, otherSize);
                long lCreatedAt = this.lCreatedAt_;
                boolean hasLCreatedAt = lCreatedAt != 0;
                long otherLCreatedAt = other.lCreatedAt_;
                this.lCreatedAt_ = visitor.visitLong(hasLCreatedAt, lCreatedAt, otherLCreatedAt != 0, otherLCreatedAt);
                long updatedAt = this.updatedAt_;
                boolean hasUpdatedAt = updatedAt != 0;
                long otherUpdatedAt = other.updatedAt_;
                this.updatedAt_ = visitor.visitLong(hasUpdatedAt, updatedAt, otherUpdatedAt != 0, otherUpdatedAt);
                long lCreatedAtDay = this.lCreatedAtDay_;
                boolean hasLCreatedAtDay = lCreatedAtDay != 0;
                long otherLCreatedAtDay = other.lCreatedAtDay_;
                this.lCreatedAtDay_ = visitor.visitLong(hasLCreatedAtDay, lCreatedAtDay, otherLCreatedAtDay != 0, otherLCreatedAtDay);
                this.thumbnail_ = visitor.visitString(!this.thumbnail_.isEmpty(), this.thumbnail_, !other.thumbnail_.isEmpty(), other.thumbnail_);
                this.previewUrl_ = visitor.visitString(!this.previewUrl_.isEmpty(), this.previewUrl_, !other.previewUrl_.isEmpty(), other.previewUrl_);
                this.littleUrl_ = visitor.visitString(!this.littleUrl_.isEmpty(), this.littleUrl_, !other.littleUrl_.isEmpty(), other.littleUrl_);
                long duration = this.duration_;
                boolean hasDuration = duration != 0;
                long otherDuration = other.duration_;
                this.duration_ = visitor.visitLong(hasDuration, duration, otherDuration != 0, otherDuration);
                long category = this.category_;
                boolean hasCategory = category != 0;
                long otherCategory = other.category_;
                this.category_ = visitor.visitLong(hasCategory, category, otherCategory != 0, otherCategory);
                this.fileSource_ = visitor.visitString(!this.fileSource_.isEmpty(), this.fileSource_, !other.fileSource_.isEmpty(), other.fileSource_);
                this.shortBackupId_ = visitor.visitString(!this.shortBackupId_.isEmpty(), this.shortBackupId_, !other.shortBackupId_.isEmpty(), other.shortBackupId_);
                long photoOffset = this.photoOffset_;
                boolean hasPhotoOffset = photoOffset != 0;
                long otherPhotoOffset = other.photoOffset_;
                this.photoOffset_ = visitor.visitLong(hasPhotoOffset, photoOffset, otherPhotoOffset != 0, otherPhotoOffset);
                long subFormatType = this.subFormatType_;
                boolean hasSubFormatType = subFormatType != 0;
                long otherSubFormatType = other.subFormatType_;
                this.subFormatType_ = visitor.visitLong(hasSubFormatType, subFormatType, otherSubFormatType != 0, otherSubFormatType);
                this.source_ = visitor.visitString(!this.source_.isEmpty(), this.source_, !other.source_.isEmpty(), other.source_);
                this.labels_ = visitor.visitString(!this.labels_.isEmpty(), this.labels_, !other.labels_.isEmpty(), other.labels_);
                this.sha1_ = visitor.visitString(!this.sha1_.isEmpty(), this.sha1_, !other.sha1_.isEmpty(), other.sha1_);
                this.gids_ = visitor.visitString(!this.gids_.isEmpty(), this.gids_, !other.gids_.isEmpty(), other.gids_);
                long createdAt = this.createdAt_;
                boolean hasCreatedAt = createdAt != 0;
                long otherCreatedAt = other.createdAt_;
                this.createdAt_ = visitor.visitLong(hasCreatedAt, createdAt, otherCreatedAt != 0, otherCreatedAt);
                long createdAtDay = this.createdAtDay_;
                boolean hasCreatedAtDay = createdAtDay != 0;
                long otherCreatedAtDay = other.createdAtDay_;
                this.createdAtDay_ = visitor.visitLong(hasCreatedAtDay, createdAtDay, otherCreatedAtDay != 0, otherCreatedAtDay);
                this.imgUri_ = visitor.visitString(!this.imgUri_.isEmpty(), this.imgUri_, !other.imgUri_.isEmpty(), other.imgUri_);
                this.imgInfo_ = visitor.visitString(!this.imgInfo_.isEmpty(), this.imgInfo_, !other.imgInfo_.isEmpty(), other.imgInfo_);
                this.imgHost_ = visitor.visitString(!this.imgHost_.isEmpty(), this.imgHost_, !other.imgHost_.isEmpty(), other.imgHost_);
                this.searchSource_ = visitor.visitString(!this.searchSource_.isEmpty(), this.searchSource_, !other.searchSource_.isEmpty(), other.searchSource_);
                long flag = this.flag_;
                boolean hasFlag = flag != 0;
                long otherFlag = other.flag_;
                this.flag_ = visitor.visitLong(hasFlag, flag, otherFlag != 0, otherFlag);
                this.mfillSmallThumbnail_ = visitor.visitString(!this.mfillSmallThumbnail_.isEmpty(), this.mfillSmallThumbnail_, !other.mfillSmallThumbnail_.isEmpty(), other.mfillSmallThumbnail_);
                // Returns this after all 32 fields have been visited, in the same field-number
                // order as writeTo.
                return this;
            case MERGE_FROM_STREAM:
                // In the MERGE_FROM_STREAM case, obj is the coded input and obj2 is cast to the
                // extension registry. Fields found in the stream overwrite this instance's values,
                // and any field absent from the stream keeps what it held before.
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                boolean done = false;
                // Loops one tag at a time until a stop is signalled. A string field with number n
                // arrives as tag 8n + 2 (length-delimited) and a long field as 8n (varint); for
                // example uid is 2 * 8 + 2 = 18 and size is 8 * 8 = 64.
                while (!done) {
                    try {
                        int tag = input.w();
                        switch (tag) {
                            case 0:
                                // Tag 0 marks the end of the input.
                                done = true;
                                break;
                            case 10:
                                // If a field appears more than once in the stream, each occurrence
                                // overwrites the last, so the final one wins. For example, two
                                // tag-10 entries leave id_ holding the second string.
                                this.id_ = input.v();
                                break;
                            case 18:
                                this.uid_ = input.v();
                                break;
                            case 26:
                                this.fid_ = input.v();
                                break;
                            case 34:
                                this.fileName_ = input.v();
                                break;
                            case 40:
                                // Field 5 uses wire type 0: 5 * 8 + 0 = 40.
                                this.likeStatus_ = input.s();
                                break;
                            case 50:
                                this.country_ = input.v();
                                break;
                            case 58:
                                this.city_ = input.v();
                                break;
                            case 64:
                                this.size_ = input.s();
                                break;
                            case 72:
                                this.lCreatedAt_ = input.s();
                                break;
                            case 80:
                                this.updatedAt_ = input.s();
                                break;
                            case 88:
                                this.lCreatedAtDay_ = input.s();
                                break;
                            case 98:
                                this.thumbnail_ = input.v();
                                break;
                            case 106:
                                this.previewUrl_ = input.v();
                                break;
                            case 114:
                                this.littleUrl_ = input.v();
                                break;
                            case 120:
                                this.duration_ = input.s();
                                break;
                            case 128:
                                // Field 16 has tag 16 * 8 = 128. From here on tags take two bytes
                                // on the wire, but the switch still sees a single int.
                                this.category_ = input.s();
                                break;
                            case 138:
                                this.fileSource_ = input.v();
                                break;
                            case 146:
                                this.shortBackupId_ = input.v();
                                break;
                            case 152:
                                this.photoOffset_ = input.s();
                                break;
                            case 160:
                                this.subFormatType_ = input.s();
                                break;
                            case 170:
                                this.source_ = input.v();
                                break;
                            case 178:
                                this.labels_ = input.v();
                                break;
                            case 186:
                                this.sha1_ = input.v();
                                break;
                            case 194:
                                this.gids_ = input.v();
                                break;
                            case 200:
                                this.createdAt_ = input.s();
                                break;
                            case 208:
                                this.createdAtDay_ = input.s();
                                break;
                            case 218:
                                this.imgUri_ = input.v();
                                break;
                            case 226:
                                this.imgInfo_ = input.v();
                                break;
                            case 234:
                                this.imgHost_ = input.v();
                                break;
                            case 242:
                                this.searchSource_ = input.v();
                                break;
                            case 248:
                                this.flag_ = input.s();
                                break;
                            case 258:
                                // Field 32 with wire type 2: 32 * 8 + 2 = 258, the largest tag
                                // this message knows.
                                this.mfillSmallThumbnail_ = input.v();
                                break;
                            default:
                                // Tags not listed above reach this arm and go to skipField. That
                                // includes unknown field numbers and known numbers with the wrong
                                // wire type, such as tag 8 for field 1 sent as a varint. When
                                // skipField returns false, parsing stops and the fields read so
                                // far stay in place.
                                if (input.skipField(tag)) {
                                    break;
                                } else {
                                    done = true;
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so a parse error is
                        // wrapped in RuntimeException. setUnfinishedMessage attaches this partly
                        // filled message to the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // A plain I/O failure is first turned into an
                        // InvalidProtocolBufferException with the same message text. Both kinds of
                        // failure therefore leave in the same wrapped form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed values live in this instance; control falls to the shared return of
                // DEFAULT_INSTANCE below the switch.
                break;
            case GET_DEFAULT_INSTANCE:
                // Leaves the switch and reaches the shared return of DEFAULT_INSTANCE below it.
                break;
            case GET_PARSER:
                // Double-checked locking: the unlocked test avoids taking the lock once the parser
                // exists. The second test inside the lock stops two racing threads from each
                // creating one.
                if (PARSER == null) {
                    synchronized (PhotoData.class) {
                        if (PARSER == null) {
                            // The parser is built around DEFAULT_INSTANCE, so messages it produces
                            // start from all-default values.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case IS_INITIALIZED:
                // No field is required, so nothing needs checking and a non-null result comes back
                // every time.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // All 32 fields are strings or longs, with no repeated or map fields to freeze, so
                // this step has no work.
                return null;
            default:
                // Any operation not listed above is rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public String getId() {
        return this.id_;
    }

    /**
     * Encodes the current id as UTF-8 on each call and returns a new ByteString every time, so
     * repeated calls repeat the encoding.
     */
    public ByteString getIdBytes() {
        return ByteString.copyFromUtf8(this.id_);
    }

    /**
     * The null check guards the assignment; a null value reaches throw null, which raises a
     * NullPointerException and leaves id_ unchanged.
     */
    private void setId(String value) {
        if (value != null) {
            this.id_ = value;
            return;
        }
        throw null;
    }

    private void clearId() {
        // Resets to the default instance's id, which holds "" from the field initialiser, so a
        // cleared id is skipped by writeTo.
        this.id_ = getDefaultInstance().getId();
    }

    private void setIdBytes(ByteString value) {
        if (value != null) {
            // Rejects bytes that are not valid UTF-8 before decoding, so malformed input throws
            // and id_ keeps its old value.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.id_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getUid() {
        return this.uid_;
    }

    public ByteString getUidBytes() {
        return ByteString.copyFromUtf8(this.uid_);
    }

    /**
     * Same null rule as every string setter: a non-null value is stored as given, with no trimming
     * or length limit.
     */
    private void setUid(String value) {
        if (value != null) {
            this.uid_ = value;
            return;
        }
        throw null;
    }

    private void clearUid() {
        this.uid_ = getDefaultInstance().getUid();
    }

    private void setUidBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.uid_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getFid() {
        return this.fid_;
    }

    public ByteString getFidBytes() {
        return ByteString.copyFromUtf8(this.fid_);
    }

    private void setFid(String value) {
        if (value != null) {
            this.fid_ = value;
            return;
        }
        throw null;
    }

    private void clearFid() {
        this.fid_ = getDefaultInstance().getFid();
    }

    private void setFidBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.fid_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getFileName() {
        return this.fileName_;
    }

    /**
     * Like every *Bytes getter, this re-encodes the stored string, so an empty file name yields an
     * empty ByteString, not null.
     */
    public ByteString getFileNameBytes() {
        return ByteString.copyFromUtf8(this.fileName_);
    }

    private void setFileName(String value) {
        if (value != null) {
            this.fileName_ = value;
            return;
        }
        throw null;
    }

    private void clearFileName() {
        this.fileName_ = getDefaultInstance().getFileName();
    }

    private void setFileNameBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.fileName_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public long getLikeStatus() {
        return this.likeStatus_;
    }

    /**
     * Stores any long without a range check; only a value of 0 changes how the field is
     * serialised.
     */
    private void setLikeStatus(long value) {
        this.likeStatus_ = value;
    }

    private void clearLikeStatus() {
        // 0 is the default, the same value a message without field 5 parses to, so clearing and
        // never setting look identical on the wire.
        this.likeStatus_ = 0;
    }

    public String getCountry() {
        return this.country_;
    }

    public ByteString getCountryBytes() {
        return ByteString.copyFromUtf8(this.country_);
    }

    /**
     * Reached from Builder.setCountry through accessSetCountry after copyOnWrite, so it writes
     * only into a builder-owned instance.
     */
    private void setCountry(String value) {
        if (value != null) {
            this.country_ = value;
            return;
        }
        throw null;
    }

    private void clearCountry() {
        this.country_ = getDefaultInstance().getCountry();
    }

    private void setCountryBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.country_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getCity() {
        return this.city_;
    }

    public ByteString getCityBytes() {
        return ByteString.copyFromUtf8(this.city_);
    }

    private void setCity(String value) {
        if (value != null) {
            this.city_ = value;
            return;
        }
        throw null;
    }

    private void clearCity() {
        this.city_ = getDefaultInstance().getCity();
    }

    /**
     * Checks UTF-8 first, then decodes; a null argument throws before any check runs.
     */
    private void setCityBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.city_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public long getSize() {
        return this.size_;
    }

    /**
     * Any value is accepted, including negatives; size 0 is dropped from the encoding as unset.
     */
    private void setSize(long value) {
        this.size_ = value;
    }

    private void clearSize() {
        this.size_ = 0;
    }

    public long getLCreatedAt() {
        return this.lCreatedAt_;
    }

    /**
     * Reached only through Builder.setLCreatedAt; the value is stored exactly as given.
     */
    private void setLCreatedAt(long value) {
        this.lCreatedAt_ = value;
    }

    private void clearLCreatedAt() {
        this.lCreatedAt_ = 0;
    }

    public long getUpdatedAt() {
        return this.updatedAt_;
    }

    private void setUpdatedAt(long value) {
        this.updatedAt_ = value;
    }

    private void clearUpdatedAt() {
        this.updatedAt_ = 0;
    }

    public long getLCreatedAtDay() {
        return this.lCreatedAtDay_;
    }

    /**
     * Shares the 0-means-absent rule with the other long fields, so a day value of 0 is not
     * written.
     */
    private void setLCreatedAtDay(long value) {
        this.lCreatedAtDay_ = value;
    }

    private void clearLCreatedAtDay() {
        this.lCreatedAtDay_ = 0;
    }

    public String getThumbnail() {
        return this.thumbnail_;
    }

    public ByteString getThumbnailBytes() {
        return ByteString.copyFromUtf8(this.thumbnail_);
    }

    /**
     * An empty thumbnail is legal and counts as unset when serialised.
     */
    private void setThumbnail(String value) {
        if (value != null) {
            this.thumbnail_ = value;
            return;
        }
        throw null;
    }

    private void clearThumbnail() {
        this.thumbnail_ = getDefaultInstance().getThumbnail();
    }

    private void setThumbnailBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.thumbnail_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getPreviewUrl() {
        return this.previewUrl_;
    }

    public ByteString getPreviewUrlBytes() {
        return ByteString.copyFromUtf8(this.previewUrl_);
    }

    private void setPreviewUrl(String value) {
        if (value != null) {
            this.previewUrl_ = value;
            return;
        }
        throw null;
    }

    private void clearPreviewUrl() {
        this.previewUrl_ = getDefaultInstance().getPreviewUrl();
    }

    private void setPreviewUrlBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.previewUrl_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getLittleUrl() {
        return this.littleUrl_;
    }

    public ByteString getLittleUrlBytes() {
        return ByteString.copyFromUtf8(this.littleUrl_);
    }

    private void setLittleUrl(String value) {
        if (value != null) {
            this.littleUrl_ = value;
            return;
        }
        throw null;
    }

    /**
     * Resets littleUrl_ to the default instance's "" so the field drops out of the encoding.
     */
    private void clearLittleUrl() {
        this.littleUrl_ = getDefaultInstance().getLittleUrl();
    }

    private void setLittleUrlBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.littleUrl_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public long getDuration() {
        return this.duration_;
    }

    private void setDuration(long value) {
        this.duration_ = value;
    }

    private void clearDuration() {
        this.duration_ = 0;
    }

    public long getCategory() {
        return this.category_;
    }

    private void setCategory(long value) {
        // Stores the value for field 16, the first field whose two-byte tag appears in both
        // writeTo and the parse loop.
        this.category_ = value;
    }

    private void clearCategory() {
        this.category_ = 0;
    }

    public String getFileSource() {
        return this.fileSource_;
    }

    public ByteString getFileSourceBytes() {
        return ByteString.copyFromUtf8(this.fileSource_);
    }

    private void setFileSource(String value) {
        if (value != null) {
            this.fileSource_ = value;
            return;
        }
        throw null;
    }

    private void clearFileSource() {
        this.fileSource_ = getDefaultInstance().getFileSource();
    }

    /**
     * Validates UTF-8, then decodes into fileSource_; invalid or null input leaves the field as it
     * was.
     */
    private void setFileSourceBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.fileSource_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getShortBackupId() {
        return this.shortBackupId_;
    }

    public ByteString getShortBackupIdBytes() {
        return ByteString.copyFromUtf8(this.shortBackupId_);
    }

    private void setShortBackupId(String value) {
        if (value != null) {
            this.shortBackupId_ = value;
            return;
        }
        throw null;
    }

    private void clearShortBackupId() {
        this.shortBackupId_ = getDefaultInstance().getShortBackupId();
    }

    private void setShortBackupIdBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.shortBackupId_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public long getPhotoOffset() {
        return this.photoOffset_;
    }

    /**
     * A value of 0 is stored like any other but then omitted by writeTo and getSerializedSize.
     */
    private void setPhotoOffset(long value) {
        this.photoOffset_ = value;
    }

    private void clearPhotoOffset() {
        this.photoOffset_ = 0;
    }

    public long getSubFormatType() {
        return this.subFormatType_;
    }

    private void setSubFormatType(long value) {
        this.subFormatType_ = value;
    }

    private void clearSubFormatType() {
        this.subFormatType_ = 0;
    }

    public String getSource() {
        return this.source_;
    }

    public ByteString getSourceBytes() {
        return ByteString.copyFromUtf8(this.source_);
    }

    private void setSource(String value) {
        if (value != null) {
            this.source_ = value;
            return;
        }
        throw null;
    }

    /**
     * Resets source_ to the default instance's "", the same value an unparsed field 21 would have.
     */
    private void clearSource() {
        this.source_ = getDefaultInstance().getSource();
    }

    private void setSourceBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.source_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getLabels() {
        return this.labels_;
    }

    public ByteString getLabelsBytes() {
        return ByteString.copyFromUtf8(this.labels_);
    }

    private void setLabels(String value) {
        if (value != null) {
            this.labels_ = value;
            return;
        }
        throw null;
    }

    private void clearLabels() {
        this.labels_ = getDefaultInstance().getLabels();
    }

    private void setLabelsBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.labels_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getSha1() {
        return this.sha1_;
    }

    public ByteString getSha1Bytes() {
        return ByteString.copyFromUtf8(this.sha1_);
    }

    /**
     * No format or length check is made on the string; any non-null value is stored as given.
     */
    private void setSha1(String value) {
        if (value != null) {
            this.sha1_ = value;
            return;
        }
        throw null;
    }

    private void clearSha1() {
        this.sha1_ = getDefaultInstance().getSha1();
    }

    private void setSha1Bytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.sha1_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getGids() {
        return this.gids_;
    }

    public ByteString getGidsBytes() {
        return ByteString.copyFromUtf8(this.gids_);
    }

    /**
     * Stored as one string; no splitting or parsing is done here.
     */
    private void setGids(String value) {
        if (value != null) {
            this.gids_ = value;
            return;
        }
        throw null;
    }

    private void clearGids() {
        this.gids_ = getDefaultInstance().getGids();
    }

    private void setGidsBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.gids_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public long getCreatedAt() {
        return this.createdAt_;
    }

    private void setCreatedAt(long value) {
        this.createdAt_ = value;
    }

    private void clearCreatedAt() {
        this.createdAt_ = 0;
    }

    public long getCreatedAtDay() {
        return this.createdAtDay_;
    }

    /**
     * Like the other long setters, this has no range check; 0 is dropped from the encoding.
     */
    private void setCreatedAtDay(long value) {
        this.createdAtDay_ = value;
    }

    private void clearCreatedAtDay() {
        this.createdAtDay_ = 0;
    }

    public String getImgUri() {
        return this.imgUri_;
    }

    public ByteString getImgUriBytes() {
        return ByteString.copyFromUtf8(this.imgUri_);
    }

    private void setImgUri(String value) {
        if (value != null) {
            this.imgUri_ = value;
            return;
        }
        throw null;
    }

    private void clearImgUri() {
        this.imgUri_ = getDefaultInstance().getImgUri();
    }

    private void setImgUriBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.imgUri_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getImgInfo() {
        return this.imgInfo_;
    }

    public ByteString getImgInfoBytes() {
        return ByteString.copyFromUtf8(this.imgInfo_);
    }

    private void setImgInfo(String value) {
        if (value != null) {
            this.imgInfo_ = value;
            return;
        }
        throw null;
    }

    private void clearImgInfo() {
        this.imgInfo_ = getDefaultInstance().getImgInfo();
    }

    private void setImgInfoBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.imgInfo_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getImgHost() {
        return this.imgHost_;
    }

    public ByteString getImgHostBytes() {
        return ByteString.copyFromUtf8(this.imgHost_);
    }

    private void setImgHost(String value) {
        if (value != null) {
            this.imgHost_ = value;
            return;
        }
        throw null;
    }

    private void clearImgHost() {
        this.imgHost_ = getDefaultInstance().getImgHost();
    }

    /**
     * Validates UTF-8 before decoding into imgHost_; a null argument throws NullPointerException
     * first.
     */
    private void setImgHostBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.imgHost_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getSearchSource() {
        return this.searchSource_;
    }

    public ByteString getSearchSourceBytes() {
        return ByteString.copyFromUtf8(this.searchSource_);
    }

    private void setSearchSource(String value) {
        if (value != null) {
            this.searchSource_ = value;
            return;
        }
        throw null;
    }

    private void clearSearchSource() {
        this.searchSource_ = getDefaultInstance().getSearchSource();
    }

    private void setSearchSourceBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.searchSource_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public long getFlag() {
        return this.flag_;
    }

    /**
     * The whole long is stored as given; no bits are interpreted here.
     */
    private void setFlag(long value) {
        this.flag_ = value;
    }

    private void clearFlag() {
        this.flag_ = 0;
    }

    public String getMfillSmallThumbnail() {
        return this.mfillSmallThumbnail_;
    }

    public ByteString getMfillSmallThumbnailBytes() {
        return ByteString.copyFromUtf8(this.mfillSmallThumbnail_);
    }

    private void setMfillSmallThumbnail(String value) {
        if (value != null) {
            this.mfillSmallThumbnail_ = value;
            return;
        }
        throw null;
    }

    private void clearMfillSmallThumbnail() {
        this.mfillSmallThumbnail_ = getDefaultInstance().getMfillSmallThumbnail();
    }

    /**
     * Validates UTF-8, then decodes into field 32's backing string.
     */
    private void setMfillSmallThumbnailBytes(ByteString value) {
        if (value != null) {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.mfillSmallThumbnail_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    /**
     * Every parse entry point hands DEFAULT_INSTANCE to the library as the prototype. Input that
     * is not a valid encoding raises InvalidProtocolBufferException, and fields absent from the
     * input keep their defaults.
     */
    public static PhotoData parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * The registry is passed through to the library; this message's own parse loop only casts it.
     */
    public static PhotoData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PhotoData parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PhotoData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Treats the rest of the stream as one message, reading until the stream ends.
     */
    public static PhotoData parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PhotoData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Expects a varint length prefix before the message bytes, so several messages can be read one
     * after another from one stream.
     */
    public static PhotoData parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PhotoData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Parses from an already wrapped coded input, which lands in the same MERGE_FROM_STREAM loop.
     */
    public static PhotoData parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PhotoData parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the all-default message. Because the builder copies before its first write,
        // DEFAULT_INSTANCE itself is never changed.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(PhotoData prototype) {
        // Copies prototype into a fresh builder with mergeFrom. A prototype field of "" or 0
        // counts as absent and leaves the builder's default, which is the same value, so the
        // result matches the prototype field for field.
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static PhotoData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PhotoData> parser() {
        // Returns the parser from getParserForType(), which comes from the same lazily built
        // PARSER as the GET_PARSER case.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Writes fields in ascending field-number order, skipping empty strings and zero longs, so an
     * all-default message writes zero bytes. Each test here must match the one in
     * getSerializedSize, or the size reported ahead of writing will not equal the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.id_.isEmpty()) {
            // The getter returns the same id_ just tested, so the written value is the one
            // checked.
            output.writeString(1, getId());
        }
        if (!this.uid_.isEmpty()) {
            output.writeString(2, getUid());
        }
        if (!this.fid_.isEmpty()) {
            output.writeString(3, getFid());
        }
        if (!this.fileName_.isEmpty()) {
            output.writeString(4, getFileName());
        }
        long likeStatus = this.likeStatus_;
        if (likeStatus != 0) {
            // A zero like-status leaves no trace of field 5 and still reads back as 0.
            output.O(5, likeStatus);
        }
        if (!this.country_.isEmpty()) {
            output.writeString(6, getCountry());
        }
        if (!this.city_.isEmpty()) {
            output.writeString(7, getCity());
        }
        long size = this.size_;
        if (size != 0) {
            output.O(8, size);
        }
        long lCreatedAt = this.lCreatedAt_;
        if (lCreatedAt != 0) {
            output.O(9, lCreatedAt);
        }
        long updatedAt = this.updatedAt_;
        if (updatedAt != 0) {
            output.O(10, updatedAt);
        }
        long lCreatedAtDay = this.lCreatedAtDay_;
        if (lCreatedAtDay != 0) {
            output.O(11, lCreatedAtDay);
        }
        if (!this.thumbnail_.isEmpty()) {
            output.writeString(12, getThumbnail());
        }
        if (!this.previewUrl_.isEmpty()) {
            output.writeString(13, getPreviewUrl());
        }
        if (!this.littleUrl_.isEmpty()) {
            output.writeString(14, getLittleUrl());
        }
        long duration = this.duration_;
        if (duration != 0) {
            output.O(15, duration);
        }
        long category = this.category_;
        if (category != 0) {
            // Field 16 and higher have two-byte tags on the wire; getSerializedSize uses the same
            // field number, so its count matches.
            output.O(16, category);
        }
        if (!this.fileSource_.isEmpty()) {
            output.writeString(17, getFileSource());
        }
        if (!this.shortBackupId_.isEmpty()) {
            output.writeString(18, getShortBackupId());
        }
        long photoOffset = this.photoOffset_;
        if (photoOffset != 0) {
            output.O(19, photoOffset);
        }
        long subFormatType = this.subFormatType_;
        if (subFormatType != 0) {
            output.O(20, subFormatType);
        }
        if (!this.source_.isEmpty()) {
            output.writeString(21, getSource());
        }
        if (!this.labels_.isEmpty()) {
            output.writeString(22, getLabels());
        }
        if (!this.sha1_.isEmpty()) {
            output.writeString(23, getSha1());
        }
        if (!this.gids_.isEmpty()) {
            output.writeString(24, getGids());
        }
        long createdAt = this.createdAt_;
        if (createdAt != 0) {
            output.O(25, createdAt);
        }
        long createdAtDay = this.createdAtDay_;
        if (createdAtDay != 0) {
            output.O(26, createdAtDay);
        }
        if (!this.imgUri_.isEmpty()) {
            output.writeString(27, getImgUri());
        }
        if (!this.imgInfo_.isEmpty()) {
            output.writeString(28, getImgInfo());
        }
        if (!this.imgHost_.isEmpty()) {
            output.writeString(29, getImgHost());
        }
        if (!this.searchSource_.isEmpty()) {
            output.writeString(30, getSearchSource());
        }
        long flag = this.flag_;
        if (flag != 0) {
            output.O(31, flag);
        }
        if (!this.mfillSmallThumbnail_.isEmpty()) {
            // Field 32 comes last, so the encoding ends with it whenever it is non-empty.
            output.writeString(32, getMfillSmallThumbnail());
        }
    }

    @Override
    public int getSerializedSize() {
        // The cached size starts at -1, meaning not yet computed. After the first call the cached
        // total is returned without recounting, so it stays correct only while no field changes
        // afterwards.
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // Starts the sum with the id field alone, or 0 if id is empty. For example, id "abc" adds
        // 1 tag byte + 1 length byte + 3 data bytes = 5.
        int totalSize = this.id_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, getId());
        if (!this.uid_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(2, getUid());
        }
        if (!this.fid_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(3, getFid());
        }
        if (!this.fileName_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(4, getFileName());
        }
        long likeStatus = this.likeStatus_;
        if (likeStatus != 0) {
            // A long field adds to the total only when non-zero, the same test writeTo uses before
            // writing it.
            totalSize += CodedOutputStream.l(5, likeStatus);
        }
        if (!this.country_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(6, getCountry());
        }
        if (!this.city_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(7, getCity());
        }
        long size = this.size_;
        if (size != 0) {
            totalSize += CodedOutputStream.l(8, size);
        }
        long lCreatedAt = this.lCreatedAt_;
        if (lCreatedAt != 0) {
            totalSize += CodedOutputStream.l(9, lCreatedAt);
        }
        long updatedAt = this.updatedAt_;
        if (updatedAt != 0) {
            totalSize += CodedOutputStream.l(10, updatedAt);
        }
        long lCreatedAtDay = this.lCreatedAtDay_;
        if (lCreatedAtDay != 0) {
            totalSize += CodedOutputStream.l(11, lCreatedAtDay);
        }
        if (!this.thumbnail_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(12, getThumbnail());
        }
        if (!this.previewUrl_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(13, getPreviewUrl());
        }
        if (!this.littleUrl_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(14, getLittleUrl());
        }
        long duration = this.duration_;
        if (duration != 0) {
            totalSize += CodedOutputStream.l(15, duration);
        }
        long category = this.category_;
        if (category != 0) {
            // Field 16 is sized with its own number, so its two-byte tag is counted just as
            // writeTo writes it.
            totalSize += CodedOutputStream.l(16, category);
        }
        if (!this.fileSource_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(17, getFileSource());
        }
        if (!this.shortBackupId_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(18, getShortBackupId());
        }
        long photoOffset = this.photoOffset_;
        if (photoOffset != 0) {
            totalSize += CodedOutputStream.l(19, photoOffset);
        }
        long subFormatType = this.subFormatType_;
        if (subFormatType != 0) {
            totalSize += CodedOutputStream.l(20, subFormatType);
        }
        if (!this.source_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(21, getSource());
        }
        if (!this.labels_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(22, getLabels());
        }
        if (!this.sha1_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(23, getSha1());
        }
        if (!this.gids_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(24, getGids());
        }
        long createdAt = this.createdAt_;
        if (createdAt != 0) {
            totalSize += CodedOutputStream.l(25, createdAt);
        }
        long createdAtDay = this.createdAtDay_;
        if (createdAtDay != 0) {
            totalSize += CodedOutputStream.l(26, createdAtDay);
        }
        if (!this.imgUri_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(27, getImgUri());
        }
        if (!this.imgInfo_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(28, getImgInfo());
        }
        if (!this.imgHost_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(29, getImgHost());
        }
        if (!this.searchSource_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(30, getSearchSource());
        }
        long flag = this.flag_;
        if (flag != 0) {
            totalSize += CodedOutputStream.l(31, flag);
        }
        if (!this.mfillSmallThumbnail_.isEmpty()) {
            // The last field again uses the same non-empty test as writeTo, so both methods cover
            // exactly the same fields.
            totalSize += CodedOutputStream.computeStringSize(32, getMfillSmallThumbnail());
        }
        // Stores the total so later calls, for instance when a caller needs the length before
        // writing, skip the recount.
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    static {
        // Builds the shared default with every field at its initial value and marks it immutable.
        // Class initialisation finishes before any other code can use the class, so no caller sees
        // DEFAULT_INSTANCE before makeImmutable() has run.
        PhotoData defaultInstance = new PhotoData();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}
