package com.alrivik.livephotokit;

/**
 * What to parse: the motion photo file, the brand format to read it as (such as "vivo"), and how
 * deep a vivo file is read.
 */
public class ParseConfig {

    private final String filePath;
    private final String brand;
    private final ViVoParseMode mode;

    public ParseConfig(String filePath, String brand, ViVoParseMode mode) {
        this.filePath = filePath;
        this.brand = brand == null ? "" : brand;
        this.mode = mode == null ? ViVoParseMode.CHECK_FILE_ONLY : mode;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBrand() {
        return brand;
    }

    public ViVoParseMode getMode() {
        return mode;
    }
}
