/*
 * Protobuf-lite message with one repeated field, number 1, holding PhotoData elements;
 * sendQueryResult fills one with a query's rows and sends its bytes back over the channel.
 * Instances come from Builder, which copies on write and reaches the private list mutators through
 * the static appendAllPhotoData bridge, or from the parseFrom overloads, which all delegate to
 * GeneratedMessageLite with the shared DEFAULT_INSTANCE. dynamicMethod is the single switch the
 * protobuf runtime calls to create instances, builders and the parser, to merge two messages and
 * to read from a stream. The static initializer builds the default instance, and every new Builder
 * starts from it.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public final class PhotoDataQueryResult extends GeneratedMessageLite<PhotoDataQueryResult, PhotoDataQueryResult.Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message that parsers, builders and toBuilder start from; it is finished in the
     * static initializer and must not be changed afterwards.
     */
    private static final PhotoDataQueryResult DEFAULT_INSTANCE;
    /**
     * Written on the wire with tag 10, that is field 1 shifted left by 3 and combined with wire
     * type 2 for length-delimited data.
     */
    public static final int PHOTO_DATA_FIELD_NUMBER = 1;
    /**
     * Volatile so the double-checked locking in GET_PARSER publishes the parser correctly to other
     * threads.
     */
    private static volatile Parser<PhotoDataQueryResult> PARSER;
    /**
     * Starts as the shared empty list; each mutator except clearPhotoData swaps in a mutable copy
     * before changing it.
     */
    private Internal.ProtobufList<PhotoData> photoData_ = GeneratedMessageLite.emptyProtobufList();

    private PhotoDataQueryResult() {
    }

    /**
     * Each mutation calls copyOnWrite first so that a message already built from this builder is
     * not changed by later calls.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<PhotoDataQueryResult, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(PhotoDataQueryResult.defaultInstance());
        }

        public Builder addAllPhotoData(Iterable<? extends PhotoData> values) {
            copyOnWrite();
            // The static package-private helper calls the private addAllPhotoData on the builder's
            // own instance.
            PhotoDataQueryResult.appendAllPhotoData(this.instance, values);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PhotoDataQueryResult();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // The photo list is the message's only field, so this case touches nothing else.
                this.photoData_.m();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // arg1 is the other message; the visitor decides how its list and this one are
                // combined, and the result replaces this list.
                this.photoData_ = ((GeneratedMessageLite.Visitor) arg0).visitList(this.photoData_, ((PhotoDataQueryResult) arg1).photoData_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads one tag per pass and stops at the first tag that is neither field 1 nor
                // accepted by z.
                while (!done) {
                    try {
                        int tag = input.w();
                        // A tag of 0 ends the loop at once without calling z.
                        if (tag != 0) {
                            // field 1, length-delimited
                            if (tag == 10) {
                                // Same copy step as ensurePhotoDataIsMutable, done before the
                                // first element is appended.
                                if (!this.photoData_.L()) {
                                    this.photoData_ = GeneratedMessageLite.mutableCopy(this.photoData_);
                                }
                                // Each tag-10 occurrence appends one element, so three of them on
                                // the wire give three elements in wire order.
                                this.photoData_.add((PhotoData) input.readMessage(PhotoData.parser(), extensionRegistry));
                                continue;
                            }
                            if (input.z(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the lock is taken only while PARSER is still null, so
                // the parser is created once and later calls skip the lock.
                if (PARSER == null) {
                    synchronized (PhotoDataQueryResult.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and MERGE_FROM_STREAM both end here after their break.
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs once at class load, before any builder or parser can reach DEFAULT_INSTANCE.
        PhotoDataQueryResult photoDataQueryResult = new PhotoDataQueryResult();
        DEFAULT_INSTANCE = photoDataQueryResult;
        photoDataQueryResult.makeImmutable();
    }

    public static PhotoDataQueryResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PhotoDataQueryResult> parser() {
        // getParserForType goes through the GET_PARSER case, so this shares the lazily made
        // PARSER.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static PhotoDataQueryResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<PhotoData> getPhotoDataList() {
        return this.photoData_;
    }

    public int getPhotoDataCount() {
        return this.photoData_.size();
    }

    /**
     * An index outside 0 to getPhotoDataCount() minus 1 throws IndexOutOfBoundsException from the
     * list.
     */
    public PhotoData getPhotoData(int index) {
        return this.photoData_.get(index);
    }

    public PhotoDataOrBuilder getPhotoDataOrBuilder(int index) {
        return this.photoData_.get(index);
    }

    public List<? extends PhotoDataOrBuilder> getPhotoDataOrBuilderList() {
        return this.photoData_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes every element as field 1 in list order; the order and field number must match
        // getSerializedSize.
        for (int i = 0; i < this.photoData_.size(); i++) {
            output.H(1, this.photoData_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means not yet computed; after the first call the sum is cached, so the
        // list must not change once it has been measured.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        for (int i = 0; i < this.photoData_.size(); i++) {
            // Per-element size for field 1; two elements of 12 and 30 bytes give a cached total of
            // 42.
            size2 += CodedOutputStream.m(1, this.photoData_.get(i));
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    public static Builder newBuilder() {
        // Starts a builder from the empty default instance.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    static void appendAllPhotoData(PhotoDataQueryResult x0, Iterable x1) {
        x0.addAllPhotoData(x1);
    }

    public static Builder newBuilder(PhotoDataQueryResult prototype) {
        // Fresh builder with every field of prototype merged in.
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    static PhotoDataQueryResult defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Called by each mutator except clearPhotoData before it changes the list.
     */
    private void ensurePhotoDataIsMutable() {
        if (!this.photoData_.L()) {
            this.photoData_ = GeneratedMessageLite.mutableCopy(this.photoData_);
        }
    }

    private void addPhotoData(int index, PhotoData value) {
        // Rejects null before the list is copied or changed.
        Objects.requireNonNull(value);
        ensurePhotoDataIsMutable();
        this.photoData_.add(index, value);
    }

    private void setPhotoData(int index, PhotoData value) {
        Objects.requireNonNull(value);
        ensurePhotoDataIsMutable();
        this.photoData_.set(index, value);
    }

    private void addAllPhotoData(Iterable<? extends PhotoData> values) {
        ensurePhotoDataIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(values, this.photoData_);
    }

    private void removePhotoData(int index) {
        ensurePhotoDataIsMutable();
        this.photoData_.remove(index);
    }

    public static PhotoDataQueryResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PhotoDataQueryResult parseFrom(InputStream input) throws IOException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PhotoDataQueryResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PhotoDataQueryResult parseDelimitedFrom(InputStream input) throws IOException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PhotoDataQueryResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PhotoDataQueryResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PhotoDataQueryResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PhotoDataQueryResult parseFrom(CodedInputStream input) throws IOException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PhotoDataQueryResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (PhotoDataQueryResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The builder variants build the element first and do no null check of their own.
     */
    private void setPhotoData(int index, PhotoData.Builder builderForValue) {
        ensurePhotoDataIsMutable();
        this.photoData_.set(index, builderForValue.build());
    }

    private void addPhotoData(PhotoData value) {
        Objects.requireNonNull(value);
        ensurePhotoDataIsMutable();
        this.photoData_.add(value);
    }

    private void addPhotoData(int index, PhotoData.Builder builderForValue) {
        ensurePhotoDataIsMutable();
        this.photoData_.add(index, builderForValue.build());
    }

    private void addPhotoData(PhotoData.Builder builderForValue) {
        ensurePhotoDataIsMutable();
        this.photoData_.add(builderForValue.build());
    }

    private void clearPhotoData() {
        // Swaps in the shared empty list rather than clearing the current one in place.
        this.photoData_ = GeneratedMessageLite.emptyProtobufList();
    }
}
