package com.alrivik.feature.study.main;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

/** The keys of the parameters a study camera result carries from the shot to its result page. */
public final class StudyParamKeys {

    /** The mode the camera shot in ("normal" by default). */
    public static final ConfigKey<String> MODE = ConfigKey.of("study.param.mode", String.class);
    /** Where the query came from ("capture", "photo"...). */
    public static final ConfigKey<String> QUERY_FROM = ConfigKey.of("study.param.query_from", String.class);
    /** The source of the query ("default" unless an entry says otherwise). */
    public static final ConfigKey<String> QUERY_SOURCE = ConfigKey.of("study.param.query_source", String.class);
    /** The entry the camera was opened from, used as the result's UI mode. */
    public static final ConfigKey<String> ENTRY_FROM = ConfigKey.of("study.param.entry_from", String.class);
    /** How many questions the result holds. */
    public static final ConfigKey<Integer> QUESTION_COUNT = ConfigKey.of("study.param.question_count", Integer.class);
    /** The question the result shows first. */
    public static final ConfigKey<Integer> QUESTION_INDEX = ConfigKey.of("study.param.question_index", Integer.class);
    /** Where the questions came from. */
    public static final ConfigKey<String> QUESTION_SOURCE = ConfigKey.of("study.param.question_source", String.class);
    /** The scene of the result. */
    public static final ConfigKey<String> SCENE = ConfigKey.of("study.param.scene", String.class);

    private StudyParamKeys() {
    }
}
