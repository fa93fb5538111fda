/*
 * Stand-in for the UNet network SDK's multipart body (com.uc.base.net.unet.upload), which no
 * public registry serves: a multipart/form-data body built from form fields and file parts.
 */
package com.uc.base.net.unet.upload;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MultipartBody {
    private final String mBoundary;
    private final byte[] mBytes;

    private MultipartBody(String boundary, byte[] bytes) {
        mBoundary = boundary;
        mBytes = bytes;
    }

    public String contentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public byte[] bytes() {
        return mBytes.clone();
    }

    public static final class Part {
        final String mName;
        final String mFileName;
        final String mContentType;
        final byte[] mData;

        private Part(String name, String fileName, String contentType, byte[] data) {
            mName = name;
            mFileName = fileName;
            mContentType = contentType;
            mData = data != null ? data : new byte[0];
        }

        public static Part createFormData(String name, String value) {
            return new Part(name, null, null, value != null ? value.getBytes(StandardCharsets.UTF_8) : null);
        }

        public static Part createFormData(String name, String fileName, byte[] data) {
            return new Part(name, fileName, "application/octet-stream", data);
        }
    }

    public static final class Builder {
        private final List<Part> mParts = new ArrayList<>();
        private final String mBoundary = "----unet" + UUID.randomUUID().toString().replace("-", "");

        public Builder() {
        }

        public Builder addPart(Part part) {
            if (part != null) {
                mParts.add(part);
            }
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            return addPart(Part.createFormData(name, value));
        }

        public Builder addFormDataPart(String name, String fileName, byte[] data) {
            return addPart(Part.createFormData(name, fileName, data));
        }

        public MultipartBody build() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Part part : mParts) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(mBoundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(part.mName).append('"');
                if (part.mFileName != null) {
                    head.append("; filename=\"").append(part.mFileName).append('"');
                }
                head.append("\r\n");
                if (part.mContentType != null) {
                    head.append("Content-Type: ").append(part.mContentType).append("\r\n");
                }
                head.append("\r\n");
                byte[] h = head.toString().getBytes(StandardCharsets.UTF_8);
                out.write(h, 0, h.length);
                out.write(part.mData, 0, part.mData.length);
                out.write('\r');
                out.write('\n');
            }
            byte[] tail = ("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            out.write(tail, 0, tail.length);
            return new MultipartBody(mBoundary, out.toByteArray());
        }
    }
}
