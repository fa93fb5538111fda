package font;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The system font option of the reading center: when it is on, the device's own default font
 * (the regular face of the system's "sans-serif" family, as the system font list names it) is
 * looked up once, and its name and file are handed to the reader. The switch is set by the
 * bootstrap from its remote switch (default on); until then the option is off.
 * <p>
 * Callers read name and path under this class's lock, so the two always belong together.
 */
public final class SystemFontOpt {

    private static final String FONTS_XML = "/system/etc/fonts.xml";
    private static final String FONTS_DIR = "/system/fonts/";
    private static final String DEFAULT_FAMILY = "sans-serif";

    private static boolean enabled;
    private static boolean resolved;
    private static String fontName;
    private static String fontPath;

    private SystemFontOpt() {
    }

    public static synchronized void setEnabled(boolean value) {
        enabled = value;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /** Looks the system font up now (once), so the reader finds it ready. */
    public static synchronized void apply() {
        if (enabled) {
            resolve();
        }
    }

    /** The system font's name (its file name without extension), or null when off or not found. */
    public static synchronized String getFontName() {
        if (!enabled) {
            return null;
        }
        resolve();
        return fontName;
    }

    /** The system font's file path, or null when off or not found. */
    public static synchronized String getFontPath() {
        if (!enabled) {
            return null;
        }
        resolve();
        return fontPath;
    }

    private static void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        String file = findDefaultFontFile();
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File fontFile = new File(FONTS_DIR + file);
        if (!fontFile.isFile()) {
            return;
        }
        fontPath = fontFile.getAbsolutePath();
        int dot = file.lastIndexOf('.');
        fontName = dot > 0 ? file.substring(0, dot) : file;
    }

    /**
     * The file of the regular (weight 400, normal style) face of the default family in the system
     * font list; the family's first face when it has no regular one.
     */
    private static String findDefaultFontFile() {
        File xml = new File(FONTS_XML);
        if (!xml.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(xml)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            boolean inDefaultFamily = false;
            String firstFace = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("family".equals(tag)) {
                        inDefaultFamily = DEFAULT_FAMILY.equals(parser.getAttributeValue(null, "name"));
                    } else if ("font".equals(tag) && inDefaultFamily) {
                        String weight = parser.getAttributeValue(null, "weight");
                        String style = parser.getAttributeValue(null, "style");
                        String name = readFontFile(parser);
                        if (!TextUtils.isEmpty(name)) {
                            if (firstFace == null) {
                                firstFace = name;
                            }
                            if ("400".equals(weight) && (style == null || "normal".equals(style))) {
                                return name;
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "family".equals(parser.getName())) {
                    if (inDefaultFamily && firstFace != null) {
                        return firstFace;
                    }
                    inDefaultFamily = false;
                }
                event = parser.next();
            }
            return firstFace;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file name that a font element holds as text; nested elements (variation axes) are
     * skipped. Leaves the parser on the element's end tag.
     */
    private static String readFontFile(XmlPullParser parser) throws Exception {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT && depth == 1) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return text.toString().trim();
    }
}
