/*
 * Mutable holder for detection request settings: output path, source image path, scene tag, page
 * name and extra parameters. Each setter returns the same instance so calls can chain, and every
 * field stays null until it is set.
 */
package crop.jsapi;

public class DetectRequestBuilder {
    // 输出路径
    private String outputPath = null;
    // 矫正前图片路径
    private String sourcePath = null;
    // 区分不同场景
    private String tag = null;
    // 页面名称
    private String pageName = null;
    // 额外参数
    private String extra = null;

    public String getOutputPath() {
        return outputPath;
    }

    public String getTag() {
        return tag;
    }

    public String getPageName() {
        return pageName;
    }

    public String getExtra() {
        return extra;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Returns this rather than a copy, so a chained builder shares its state with every reference
     * to it.
     */
    public DetectRequestBuilder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public DetectRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DetectRequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public DetectRequestBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public DetectRequestBuilder setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }
}
