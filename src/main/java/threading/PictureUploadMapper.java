package threading;

import com.bririlin.scank.feature.asset.upload.AssetImageUploadManager;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.List;

import io.reactivex.functions.Function;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * A chain step that uploads the pictures of a record list (each picture's local origin and result
 * files without a URL yet) and hands the same list on, now carrying the uploaded URLs.
 */
public final class PictureUploadMapper implements Function<Object, List<AssetsPictureRecord>> {
    private final List<AssetsPictureRecord> pictures;

    public PictureUploadMapper(List<AssetsPictureRecord> pictures) {
        this.pictures = pictures;
    }

    @Override
    public List<AssetsPictureRecord> apply(Object previous) throws Exception {
        AssetImageUploadManager manager = new AssetImageUploadManager(pictures);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> manager.uploadOss(continuation));
        return pictures;
    }
}
