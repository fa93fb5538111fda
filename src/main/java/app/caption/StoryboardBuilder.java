/*
 * Builds an XML storyboard string that tiles a caption watermark over a fixed 2200 by 2200 scene.
 * A lazily created singleton holds seven track templates, one per layout index, whose <<NAME_k>>
 * placeholders take positions, text styles, colors and caption texts from a WorkMarkData.
 * generateStoryboard escapes the texts, combines the mark's transform with the per-index text
 * transform, works out how many tiles cover the scene, repeats the chosen template once per grid
 * cell and wraps the cells in one track group carrying the combined transform. It also writes the
 * newline-encoded texts back into the data it was given.
 */
package app.caption;

import android.graphics.Rect;
import android.text.TextUtils;

import com.veltatix.engine.bean.CaptionEditData;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates are built once, in the private constructor, so every caller of getInstance shares
 * the same list and generateStoryboard only reads it.
 */
public class StoryboardBuilder {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static StoryboardBuilder sharedInstance = null;
    /**
     * The position in this list is the layout index read from WorkMarkData.index, so the add order
     * in the constructor must stay 0 to 6; generateStoryboard fills each entry with the
     * placeholders that its own branch knows about.
     */
    private List<String> templates = new ArrayList<>();

    private StoryboardBuilder() {
        // Each entry is a fragment of track and textTrack elements; the number after a placeholder
        // name is the element's position inside the fragment, so TRANSX_1 and COLOR_1 both belong
        // to the second element.
        templates.clear();
        // 0 - 线
        templates.add("<track width=\"600\" height=\"600\" source=\"line01.png\" timeAmendmentMode=\"changeDuration\" clipStart=\"0\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" height=\"54\" textFrameRight=\"250\" frameRight=\"300\" posterTimeHint=\"2000\" clipStart=\"0\" frameLeft=\"-300\" frameBottom=\"-300\" textFrameLeft=\"-250\" textFrameTop=\"45\" source=\"<<PLACEHOLDER_1>>\" textFrameBottom=\"-45\" clipDuration=\"4000\" frameTop=\"300\" textVertAlign=\"vcenter\" letterSpacingType=\"absolute\" textAlign=\"center\" frameCaption=\"1\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>\n\n");

        // Index 1 is a single text track turned by a fixed -45 degree rotationZ; only its position
        // and style are filled per cell.
        templates.add("<textTrack bold=\"<<BOLD_0>>\" italic=\"<<ITALIC_0>>\" underline=\"<<UNDERLINE_0>>\" color=\"<<COLOR_0>>\" frameCaption=\"1\" textFrameRight=\"300\" posterTimeHint=\"2000\" textFrameTop=\"100\" frameRight=\"300\" textAlign=\"center\" textVertAlign=\"vcenter\" frameBottom=\"-100\" textFrameBottom=\"-100\" textFrameLeft=\"-300\" clipDuration=\"4000\" letterSpacingType=\"absolute\" frameLeft=\"-300\" height=\"70\" source=\"<<PLACEHOLDER_0>>\" clipStart=\"0\" frameTop=\"100\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "            <param name=\"rotationZ\" value=\"-45\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 2 has two text tracks that share one tile; generateStoryboard shifts the first up
        // by 60 and the second down by 25 so they stack.
        templates.add("<textTrack bold=\"<<BOLD_0>>\" italic=\"<<ITALIC_0>>\" underline=\"<<UNDERLINE_0>>\" color=\"<<COLOR_0>>\" letterSpacingType=\"absolute\" frameCaption=\"1\" textFrameTop=\"20\" letterSpacing=\"1\" source=\"<<PLACEHOLDER_0>>\" textVertAlign=\"vcenter\" textAlign=\"center\" posterTimeHint=\"2000\" clipStart=\"0\" height=\"31\" clipDuration=\"4000\" textFrameRight=\"250\" textFrameLeft=\"-250\" textFrameBottom=\"-20\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" letterSpacingType=\"absolute\" frameCaption=\"1\" textFrameTop=\"50\" source=\"<<PLACEHOLDER_1>>\" textVertAlign=\"vcenter\" textAlign=\"center\" posterTimeHint=\"2000\" clipStart=\"0\" height=\"66\" clipDuration=\"4000\" textFrameRight=\"250\" textFrameLeft=\"-250\" textFrameBottom=\"-50\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");
        // Index 3 pairs a repeating image track with a left-aligned text track; the image is
        // filled 5 units lower than the text.
        templates.add("<track repeat=\"true\" timeAmendmentMode=\"changeDuration\" width=\"600\" source=\"f7033c291ffe7a4089962498da086b72.png\" clipStart=\"0\" height=\"600\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" frameCaption=\"1\" textFrameRight=\"300\" posterTimeHint=\"2000\" textFrameTop=\"50\" frameRight=\"300\" textAlign=\"left\" textVertAlign=\"vcenter\" frameBottom=\"-300\" textFrameBottom=\"-50\" textFrameLeft=\"-250\" letterSpacingType=\"absolute\" clipDuration=\"4000\" frameLeft=\"-300\" height=\"89\" source=\"<<PLACEHOLDER_1>>\" clipStart=\"0\" frameTop=\"300\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 4 is a single vertical-layout text track with top alignment and a tall text frame.
        templates.add("<textTrack bold=\"<<BOLD_0>>\" italic=\"<<ITALIC_0>>\" underline=\"<<UNDERLINE_0>>\" color=\"<<COLOR_0>>\" source=\"<<PLACEHOLDER_0>>\" textAlign=\"left\" textFrameRight=\"65\" clipDuration=\"4000\" clipStart=\"0\" height=\"72\" frameCaption=\"1\" innerTextAlign=\"left\" textFrameBottom=\"-320\" textFrameTop=\"350\" lockTextAlign=\"1\" textVertAlign=\"top\" letterSpacingType=\"absolute\" hasConstraint=\"1\" posterTimeHint=\"2000\" verticalLayout=\"1\" textFrameLeft=\"-65\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 5 pairs an image track of height 410 with a narrow centered text track; both take
        // the same tile position.
        templates.add("<track clipStart=\"0\" width=\"600\" source=\"7e10582cf827d1325feb327ce768bb8a.png\" timeAmendmentMode=\"noChange\" clipDuration=\"4000\" height=\"410\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_1>>\" italic=\"<<ITALIC_1>>\" underline=\"<<UNDERLINE_1>>\" color=\"<<COLOR_1>>\" clipStart=\"0\" textVertAlign=\"vcenter\" textFrameBottom=\"-30\" source=\"<<PLACEHOLDER_1>>\" textAlign=\"center\" textFrameTop=\"30\" textFrameLeft=\"-108\" posterTimeHint=\"2000\" clipDuration=\"4000\" frameCaption=\"1\" height=\"38\" textFrameRight=\"108\" letterSpacingType=\"absolute\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");

        // Index 6 has three image tracks followed by two text tracks; the first and third images
        // are placed beside the measured widths of the two text rectangles, so this template is
        // the only one that needs textRects.
        templates.add("<track clipStart=\"0\" timeAmendmentMode=\"changeDuration\" source=\"b2a022f297cad2c71adde58bf50bb19f.png\" captionConstraint=\"ccl-21:ccl-3:ccvc-35:ccvc+35\" repeat=\"true\" height=\"70\" width=\"18\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_0>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_0>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <track clipStart=\"0\" timeAmendmentMode=\"changeDuration\" source=\"1a411714e2b6416e03feb747f61d7f0b.png\" captionConstraint=\"\" repeat=\"true\" height=\"52\" width=\"17\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_1>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_1>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <track clipStart=\"0\" timeAmendmentMode=\"changeDuration\" source=\"3b8b56e1ff21bb0105bda90f16a18e88.png\" captionConstraint=\"ccr+0:ccr+18:ccvc-35:ccvc+35\" repeat=\"true\" height=\"70\" width=\"18\" clipDuration=\"4000\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_2>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_2>>\"/>\n" +
                "        </effect>\n" +
                "    </track>\n" +
                "    <textTrack bold=\"<<BOLD_3>>\" italic=\"<<ITALIC_3>>\" underline=\"<<UNDERLINE_3>>\" color=\"<<COLOR_3>>\" clipDuration=\"4000\" frameCaption=\"1\" textFrameRight=\"60\" hasConstraint=\"1\" posterTimeHint=\"2000\" textAlign=\"right\" textFrameLeft=\"-250\" height=\"56\" clipStart=\"0\" letterSpacingType=\"absolute\" textVertAlign=\"vcenter\" source=\"<<PLACEHOLDER_3>>\" textFrameBottom=\"-45\" lockTextAlign=\"1\" textFrameTop=\"45\" innerTextAlign=\"center\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_3>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_3>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>\n" +
                "    <textTrack bold=\"<<BOLD_4>>\" italic=\"<<ITALIC_4>>\" underline=\"<<UNDERLINE_4>>\" color=\"<<COLOR_4>>\" clipDuration=\"4000\" frameCaption=\"1\" textFrameRight=\"90\" hasConstraint=\"1\" posterTimeHint=\"2000\" textAlign=\"left\" textFrameLeft=\"-46\" height=\"22\" clipStart=\"0\" letterSpacingType=\"absolute\" textVertAlign=\"vcenter\" source=\"<<PLACEHOLDER_4>>\" textFrameBottom=\"-20\" lineSpacing=\"-5\" lockTextAlign=\"1\" textFrameTop=\"20\" innerTextAlign=\"center\">\n" +
                "        <effect name=\"transform\">\n" +
                "            <param name=\"transX\" value=\"<<TRANSX_4>>\"/>\n" +
                "            <param name=\"transY\" value=\"<<TRANSY_4>>\"/>\n" +
                "        </effect>\n" +
                "    </textTrack>");
    }

    /**
     * Joins the four color components into "r,g,b,a" in that order using Java's default string
     * form of each field; a null color throws.
     */
    private String colorToString(EffectColor color) {
        return "" + color.r + "," + color.g + "," + color.b + "," + color.a;
    }

    /**
     * This makes text safe inside a double-quoted attribute value, keeping the &#10; newline
     * references written by generateStoryboard.
     */
    private String escapeAttribute(String value) {
        // The ampersand must be replaced first, or the & written by the later &lt;, &gt; and
        // &quot; steps would be escaped again. Traced: "a&#10;<b" becomes "a&amp;#10;&lt;b" after
        // the first two steps run as "a&amp;#10;<b" then "a&#10;<b", and the angle bracket step
        // gives "a&#10;&lt;b".
        return value.replace("&", "&amp;").replace("&amp;#10;", "&#10;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Synchronized on the class so two threads calling it together cannot each build an instance.
     */
    public synchronized static StoryboardBuilder getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new StoryboardBuilder();
        }
        return sharedInstance;
    }

    /**
     * Returns the complete storyboard document for one mark. The tile count grows as the combined
     * scale shrinks, and the mark's texts array is changed in place as a side effect.
     */
    public String generateStoryboard(WorkMarkData maskData) {

        // Stays null when the mark has no text rectangles; only the index 6 branch reads these.
        Rect[] rects = null;
        if (maskData.textRects != null) {
            rects = new Rect[maskData.textRects.length];
            for (int i = 0; i < maskData.textRects.length; i++) {
                WorkMarkData.RectImp rect = maskData.textRects[i];
                // Copies each RectImp into an android Rect with the same four edges, so the width
                // used below is right minus left.
                rects[i] = new Rect(rect.left, rect.top, rect.right, rect.bottom);
            }
        }

        // The escaped strings go into a copy of the array so that maskData.texts keeps only the
        // newline encoding, not the XML escaping; entries skipped below keep their original value
        // in the copy.
        String[] escapedTexts = maskData.texts == null ? null : maskData.texts.clone();
        if (maskData.texts != null) {
            for (int i = 0; i < maskData.texts.length; i++) {
                String text = maskData.texts[i];
                // Null or empty entries are skipped, so a template that uses such an entry
                // receives it unchanged.
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                // A raw newline inside the source attribute would be turned into a space by XML
                // attribute parsing, so it is written as the character reference &#10;. This
                // rewrites maskData.texts in place. A second call finds no newline left and
                // changes nothing. Null and empty entries are left as they are.
                text = text.replace("\n", "&#10;");
                maskData.texts[i] = text;
                // The copy gets the attribute-escaped form of the already newline-encoded text,
                // which is what the placeholders receive.
                escapedTexts[i] = escapeAttribute(text);
            }
        }

        // Picks both the template and the tile size; the same index also selects the text
        // transform below.
        int index = maskData.index;
        String[] text = escapedTexts;
        CaptionEditData[] textStyles = maskData.textStyles;
        Transform mTransform = maskData.mTransform;
        Transform mTextTransforms[] = maskData.textTransforms;
        // Tile size of one template cell before scaling: indexes 0 and 1 keep 600 by 600, 2, 5 and
        // 6 use 600 by 410, 3 uses 680 by 680 and 4 uses 720 by 340.
        int imgW = 600;
        int imgH = 600;

        if (index == 2) {
            imgW = 600;
            imgH = 410;
        } else if (index == 3) {
            imgW = 680;
            imgH = 680;
        } else if (index == 4) {
            imgW = 720;
            imgH = 340;
        } else if (index == 5) {
            imgW = 600;
            imgH = 410;
        } else if (index == 6) {
            imgW = 600;
            imgH = 410;
        }

        // The combined transform adds translations and rotations and multiplies scales of the
        // per-index text transform and the mark transform; opacity comes from the mark transform
        // alone.
        Transform transform = new Transform();

        // mTextTransforms is indexed by the same layout index as the templates, so it must have an
        // entry at that position.
        transform.transformX = (mTextTransforms[index].transformX + mTransform.transformX);
        transform.transformY = (mTextTransforms[index].transformY + mTransform.transformY);
        transform.scaleX = (mTextTransforms[index].scaleX * mTransform.scaleX);
        transform.scaleY = (mTextTransforms[index].scaleY * mTransform.scaleY);
        transform.rotation = (mTextTransforms[index].rotation + mTransform.rotation);
        transform.opacity = (mTransform.opacity);

        // The scene is always square at 2200 and does not depend on the index.
        int sceneW = 2200;
        int sceneH = 2200;
        // Size of one tile on screen after scaling; for a 600 wide tile at scaleX 0.5, cw is 300.
        float cw = imgW * transform.scaleX;
        float ch = imgH * transform.scaleY;
        // Number of whole and partial tiles the translation spans, used below to reduce the offset
        // to less than one tile.
        float countX = transform.transformX / cw;
        float countY = transform.transformY / ch;
        // The group transform sits after the contents placeholder inside the same trackGroup, so
        // it moves, scales, turns and fades every tile at once.
        String storyboard_template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<storyboard sceneWidth=\"<<SCENE_WIDTH>>\" sceneHeight=\"<<SCENE_HEIGHT>>\">\n" +
                "<trackGroup>\n" +
                "<<CONTENTS>>\n" +
                "    <effect name=\"transform\">\n" +
                "        <param name=\"transX\" value=\"<<TRANSX>>\"/>\n" +
                "        <param name=\"transY\" value=\"<<TRANSY>>\"/>\n" +
                "        <param name=\"scaleX\" value=\"<<SCALEX>>\"/>\n" +
                "        <param name=\"scaleY\" value=\"<<SCALEY>>\"/>\n" +
                "        <param name=\"rotationZ\" value=\"<<ROTATIONZ>>\"/>\n" +
                "        <param name=\"opacity\" value=\"<<OPACITY>>\"/>\n" +
                "    </effect>\n" +
                "</trackGroup>\n" +
                "</storyboard>";
        // The translation written is the fractional part of countX times cw, which keeps its sign
        // because the int cast truncates toward zero. With cw 300 and transformX 750, countX is
        // 2.5 and the offset is 150; with -750 it is -150. Since the tiles repeat every cw, the
        // pattern looks the same as with the full shift.
        String strStoryboard = storyboard_template.replace("<<SCENE_WIDTH>>", String.valueOf(sceneW))
                .replace("<<SCENE_HEIGHT>>", String.valueOf(sceneH))
                .replace("<<TRANSX>>", String.valueOf(cw * (countX - (int) countX)))
                .replace("<<TRANSY>>", String.valueOf(ch * (countY - (int) countY)))
                .replace("<<SCALEX>>", String.valueOf(transform.scaleX))
                .replace("<<SCALEY>>", String.valueOf(transform.scaleY))
                .replace("<<ROTATIONZ>>", String.valueOf(transform.rotation))
                .replace("<<OPACITY>>", String.valueOf(transform.opacity));
        // 决定使用的模板
        StringBuilder strContents = new StringBuilder();

        // These tile sizes match imgW and imgH above for every index and give the grid step used
        // for placing each cell.
        int itemWidth = 600;
        int itemHeight = 600;
        if (index == 2) {
            itemWidth = 600;
            itemHeight = 410;
        } else if (index == 3) {
            itemWidth = 680;
            itemHeight = 680;
        } else if (index == 4) {
            itemWidth = 720;
            itemHeight = 340;
        } else if (index == 5) {
            itemWidth = 600;
            itemHeight = 410;
        } else if (index == 6) {
            itemWidth = 600;
            itemHeight = 410;
        }
        // Tiles needed to span the scene height at the combined scale, truncated, plus a margin of
        // three. With height 600 and scaleY 1, 2200 / 600 is 3.67, giving 3 and then 6.
        int offsetY = (int) ((sceneH / ((itemHeight) * transform.scaleY)));
        int col = offsetY + 3;
        // The same count across the width; col counts steps in y and row counts steps in x.
        int offsetX = (int) ((sceneW / ((itemWidth) * transform.scaleX)));
        int row = offsetX + 3;

        // An even count is raised to the next odd one so col equals the number of loop steps: 6
        // becomes 7, and the loop below runs from -3 to 3, seven values, in both cases.
        col = col % 2 == 0 ? col + 1 : col;
        row = row % 2 == 0 ? row + 1 : row;

        // Cells run symmetric around the origin, so the grid is centered on the group's position;
        // with col and row both 7 the template is written 49 times.
        for (int y = -col / 2; y <= col / 2; y++) {
            for (int x = -row / 2; x <= row / 2; x++) {
                String strContent = "";
                // An index with no template adds an empty string for each cell, leaving the group
                // with only its transform effect.
                if (index < 0 || index >= templates.size()) {
                    strContents.append(strContent);
                    continue;
                }
                // Each cell starts from a fresh copy of the template text, since String.replace
                // returns a new string and never changes the stored entry.
                strContent = templates.get(index);
                // Index 0 places its image and its text at the same cell origin and fills only the
                // text track's style and source.
                if (index == 0) {
                    strContent = strContent.replace("<<TRANSX_0>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight))
                            .replace("<<TRANSX_1>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_1>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_1>>", text[0])
                            .replace("<<BOLD_1>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_1>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_1>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_1>>", colorToString(textStyles[0].color));
                } else if (index == 1) {
                    // Every placeholder of the index 1 template is filled here, using the first
                    // text and the first style.
                    strContent = strContent.replace("<<BOLD_0>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_0>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_0>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_0>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_0>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_0>>", text[0]);
                } else if (index == 2) {
                    // Every odd row, negative ones included since -1 % 2 is -1, is shifted right
                    // by half a tile, giving a staggered brick layout; for width 600 the shift is
                    // 300.
                    int backgroundOffsetX = y % 2 == 0 ? 0 : itemWidth / 2;
                    // Both text tracks use textStyles[0], while their sources come from text[0]
                    // and text[1], so this index needs two texts.
                    strContent = strContent.replace("<<BOLD_0>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_0>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_0>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_0>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_0>>", String.valueOf(x * itemWidth + backgroundOffsetX))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight - 60))
                            .replace("<<PLACEHOLDER_0>>", text[0])
                            .replace("<<BOLD_1>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_1>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_1>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_1>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_1>>", String.valueOf(x * itemWidth + backgroundOffsetX))
                            .replace("<<TRANSY_1>>", String.valueOf(y * itemHeight + 25))
                            .replace("<<PLACEHOLDER_1>>", text[1]);
                } else if (index == 3) {
                    // Only the second element is a text track, so the style placeholders are the
                    // _1 ones; the image track gets the same x but a y lower by 5.
                    strContent = strContent.replace("<<TRANSX_0>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight + 5))
                            .replace("<<BOLD_1>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_1>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_1>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_1>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_1>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_1>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_1>>", text[0]);
                } else if (index == 4) {
                    // Same half-tile stagger as index 2, here half of 720, so odd rows shift by
                    // 360.
                    int backgroundOffsetX = y % 2 == 0 ? 0 : itemWidth / 2;
                    // The only placeholders in the index 4 template are the _0 ones, all filled
                    // from the first text and style.
                    strContent = strContent.replace("<<BOLD_0>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_0>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_0>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_0>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_0>>", String.valueOf(x * itemWidth + backgroundOffsetX))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_0>>", text[0]);
                } else if (index == 5) {
                    // Image and text share one position; the text takes the first style and the
                    // first text.
                    strContent = strContent.replace("<<TRANSX_0>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight))
                            .replace("<<BOLD_1>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_1>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_1>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_1>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_1>>", String.valueOf(x * itemWidth))
                            .replace("<<TRANSY_1>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_1>>", text[0]);
                } else if (index == 6) {
                    // Odd rows shift by 300, half of the 600 wide tile, as in index 2.
                    int backgroundOffsetX = y % 2 == 0 ? 0 : itemWidth / 2;
                    // The middle image is anchored 72 units right of the cell origin, and the
                    // outer images are placed relative to it.
                    int left = 72 + x * itemWidth;
                    // The first image ends 3 units left of the anchor minus the first rectangle's
                    // width, and the third starts 18 units right of it plus the second rectangle's
                    // width. With x 0, y 0, widths 100 and 40: first at -31, middle at 72, third
                    // at 130. The second text uses textStyles[1] and text[1], so this index needs
                    // two styles, two texts and two rectangles.
                    strContent = strContent.replace("<<TRANSX_0>>", String.valueOf(left - (rects[0].right - rects[0].left) - 3 + backgroundOffsetX))
                            .replace("<<TRANSY_0>>", String.valueOf(y * itemHeight))
                            .replace("<<TRANSX_1>>", String.valueOf(left + backgroundOffsetX))
                            .replace("<<TRANSY_1>>", String.valueOf(y * itemHeight))
                            .replace("<<TRANSX_2>>", String.valueOf(left + (rects[1].right - rects[1].left) + 18 + backgroundOffsetX))
                            .replace("<<TRANSY_2>>", String.valueOf(y * itemHeight))

                            .replace("<<BOLD_3>>", textStyles[0].bold ? "true" : "false")
                            .replace("<<ITALIC_3>>", textStyles[0].italic ? "true" : "false")
                            .replace("<<UNDERLINE_3>>", textStyles[0].underline ? "true" : "false")
                            .replace("<<COLOR_3>>", colorToString(textStyles[0].color))
                            .replace("<<TRANSX_3>>", String.valueOf(x * itemWidth + backgroundOffsetX))
                            .replace("<<TRANSY_3>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_3>>", text[0])

                            .replace("<<BOLD_4>>", textStyles[1].bold ? "true" : "false")
                            .replace("<<ITALIC_4>>", textStyles[1].italic ? "true" : "false")
                            .replace("<<UNDERLINE_4>>", textStyles[1].underline ? "true" : "false")
                            .replace("<<COLOR_4>>", colorToString(textStyles[1].color))
                            .replace("<<TRANSX_4>>", String.valueOf(x * itemWidth + 130 + backgroundOffsetX))
                            .replace("<<TRANSY_4>>", String.valueOf(y * itemHeight))
                            .replace("<<PLACEHOLDER_4>>", text[1]);
                }
                // Cells are appended in row order, y outer and x inner, with no separator beyond
                // the newlines inside each template.
                strContents.append(strContent);
            }
        }
        // Filled last, after the scalar placeholders, so any placeholder-like text in the cells is
        // never replaced again.
        strStoryboard = strStoryboard.replace("<<CONTENTS>>", strContents.toString());
        return strStoryboard;
    }
}
