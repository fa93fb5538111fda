/*
 * Room entity for one row of the AssetEntity table, keyed by a string id. Each field maps to a
 * column of the same name. The insert and update adapters bind these columns in declaration order,
 * and AssetDaoImpl.findById reads them back. copyFrom copies every field except extended from an
 * AssetInfo and returns this, so it can be chained onto the constructor before a DAO call.
 */
package app.asset;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.veltatix.editor.common.asset.bean.AssetInfo;

@Entity
public class AssetEntity {
    /**
     * The id keeps this fixed default until setId or copyFrom replaces it. Two entities that never
     * receive an id therefore share one key, and inserting the second one aborts on the primary
     * key.
     */
    @NonNull
    @PrimaryKey
    private String id = "123456789";
    /**
     * 素材名字
     */
    private String name;
    /**
     * 素材类型
     */
    private int type = -1;
    /**
     * 素材包ID
     */
    private String packageId;
    /**
     * 资源路径
     */
    private String assetPath;
    /**
     * 授权文件路径
     */
    private String licPath;
    /**
     * 封面图路径
     */
    private String coverPath;
    /**
     * 资源版本
     */
    private int version;
    /**
     * 支持的画幅比例
     */
    private int supportedAspectRatio;
    /**
     * 默认有效比率
     */
    public int defaultAspectRatio;
    /**
     * 有效比
     */
    private int ratioFlag;
    /**
     * Stored as an int column; copyFrom fills it from AssetInfo.isPostPackage().
     */
    private int isPostPackage;
    /**
     * 扩展字段
     */
    private String extended;

    public String getAssetPath() {
        return assetPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getExtended() {
        return extended;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getIsPostPackage() {
        return isPostPackage;
    }

    public String getLicPath() {
        return licPath;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public String getPackageId() {
        return packageId;
    }

    public int getRatioFlag() {
        return ratioFlag;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    /**
     * Both the update and delete adapters match rows on id, so changing it makes later update or
     * delete calls target a different row.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setIsPostPackage(int isPostPackage) {
        this.isPostPackage = isPostPackage;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(@NonNull String packageId) {
        this.packageId = packageId;
    }

    public void setRatioFlag(int ratioFlag) {
        this.ratioFlag = ratioFlag;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Prints all 13 fields in declaration order; a null string field appears as null inside its
     * quotes.
     */
    @Override
    public String toString() {
        return "AssetEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", packageId='" + packageId + '\'' +
                ", assetPath='" + assetPath + '\'' +
                ", licPath='" + licPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", version=" + version +
                ", supportedAspectRatio=" + supportedAspectRatio +
                ", defaultAspectRatio=" + defaultAspectRatio +
                ", ratioFlag=" + ratioFlag +
                ", isPostPackage=" + isPostPackage +
                ", extended='" + extended + '\'' +
                '}';
    }

    /**
     * Overwrites 12 of the 13 fields from assetInfo, leaves extended unchanged, and returns this
     * for chaining. A null assetInfo throws NullPointerException at the first getter.
     */
    public AssetEntity copyFrom(AssetInfo assetInfo) {
        this.id = assetInfo.getId();
        this.name = assetInfo.getName();
        this.type = assetInfo.getType();
        this.packageId = assetInfo.getPackageId();
        this.version = assetInfo.getVersion();
        this.supportedAspectRatio = assetInfo.getSupportedAspectRatio();
        this.assetPath = assetInfo.getAssetPath();
        this.coverPath = assetInfo.getCoverPath();
        this.ratioFlag = assetInfo.getRatioFlag();
        this.defaultAspectRatio = assetInfo.getDefaultAspectRatio();
        this.isPostPackage = assetInfo.isPostPackage();
        this.licPath = assetInfo.getLicPath();
        return this;
    }
}
