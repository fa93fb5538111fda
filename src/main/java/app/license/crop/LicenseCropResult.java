/*
 * Carries one crop outcome: the cached image entry, the corner values it was cut with, and a name
 * assigned after construction. Each getter and setName first asks InstrumentAPI whether the static
 * surgeon hook supports its key and, if so, delegates through surgeon$dispatch instead of reading
 * or writing the field.
 */
package app.license.crop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.cache.CacheEntry2;

public class LicenseCropResult {
    private static transient ISurgeon $surgeonFlag;

    CacheEntry2.ImageCacheEntry image;
    /**
     * Left null by the constructor until setName is called.
     */
    String name;

    float[] corners;

    /**
     * Stores both references as given, without checking them; LicenseScanProcessor can pass a null
     * image here.
     */
    public LicenseCropResult(CacheEntry2.ImageCacheEntry image, float[] corners){
        this.image = image;
        this.corners = corners;
    }

    public CacheEntry2.ImageCacheEntry getImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CacheEntry2.ImageCacheEntry) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return image;
    }

    public float[] getCorners(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (float[]) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return corners;
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return name;
    }

    public void setName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, name});
            return;
        }
        this.name = name;
    }
}
