package com.alrivik.files.db;

/**
 * The kinds that the local file index records for a file: what it is, where in an app it came
 * from, and which app. Each constant carries the number stored in the database.
 */
public final class FileEnum {

    private FileEnum() {
    }

    /** What a file is, by its content type. */
    public enum FileType {
        unknow(-1),
        other(0),
        image(1),
        video(2),
        audio(3),
        doc(4),
        arc(5),
        app(6);

        public final int value;

        FileType(int value) {
            this.value = value;
        }
    }

    /** Where within its app a file came from. */
    public enum SubFileType {
        unknow(-1),
        download(0),
        shoot(1),
        chat(2),
        friend(3),
        favourite(4),
        emoji(5);

        public final int value;

        SubFileType(int value) {
            this.value = value;
        }
    }

    /** The messaging app whose folders a file was found in. */
    public enum SourceType {
        unknow(-1),
        weixin(1),
        qq(2);

        public final int value;

        SourceType(int value) {
            this.value = value;
        }
    }
}
