/*
 * Static helpers for message records: building an error map from a status code and its JSON status
 * message, telling whether a file message's first file has type "0", and lenient decimal-or-hex
 * number parsing that falls back to zero.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.FileData;
import com.elmeza.group.model.MessageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parser.FileListParser;
import parser.SingleFileParser;

public class MessageUtils {

    /**
     * Returns null unless the status code is "3", "-1" or "6" and the status message parses to a
     * JSON object.
     */
    public static Map<String, String> buildErrorMap(MessageData message) {
        HashMap resultMap = null;
        if (String.valueOf(3).equals(message.getStatusCode()) ||
                java.lang.String.valueOf(-1).equals(message.getStatusCode())) {
            JSONObject statusJson = JSON.parseObject(message.getStatusMsg());
            if (statusJson != null) {
                HashMap errorMap = new HashMap();
                errorMap.put("error_code", statusJson.getString("code"));
                errorMap.put("error_msg", statusJson.getString("error_msg"));
                resultMap = errorMap;
            }
        } else if (java.lang.String.valueOf(6).equals(message.getStatusCode())) {
            JSONObject failJson = JSON.parseObject(message.getStatusMsg());
            if (failJson != null) {
                HashMap failMap = new HashMap();
                failMap.put("error_code", failJson.getString("fail_code"));
                failMap.put("error_msg", "");
                resultMap = failMap;
            }
        }
        return resultMap;
    }

    /**
     * Message type "30003" holds one file and "30000" a file list of which only the first entry
     * counts; any other type, or an empty list, gives false.
     */
    public static boolean isRegularFileMessage(com.elmeza.group.model.MessageData message) {
        FileData fileData = null;
        String type = message.getMessageType();
        if (String.valueOf(30003).equals(type)) {
            fileData = SingleFileParser.a(JSON.parseObject(message.getExtra())).b();
        } else if (String.valueOf(30000).equals(type)) {
            List<FileData> list = FileListParser.a(JSON.parseObject(message.getExtra())).b();
            if (list != null && !list.isEmpty()) {
                fileData = list.get(0);
            }
        }
        return fileData != null && "0".equals(fileData.getFileType());
    }

    public static int parseIntOrHex(String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }
        // Only a lowercase "0x" prefix is recognised; "0X1F" or "-0x1" fails to parse and returns
        // 0.
        boolean isHex = value.startsWith("0x");
        if (isHex) {
            value = value.substring(2);
        }
        try {
            if (isHex) {
                // Hex goes through Long and is cast down, so "0xFFFFFFFF" becomes 4294967295 and
                // then -1; wider values keep only their low 32 bits.
                return (int) Long.parseLong(value, 16);
            }
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Same rules as parseIntOrHex but without narrowing, so "0xFF" gives 255 and "12a" gives 0.
     */
    public static long parseLongOrHex(String value) {
        if (value == null || value.length() == 0) {
            return 0L;
        }
        boolean isHex = value.startsWith("0x");
        if (isHex) {
            value = value.substring(2);
        }
        try {
            if (isHex) {
                return Long.parseLong(value, 16);
            }
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return 0L;
        }
    }

}
