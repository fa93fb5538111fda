package mediatrack;

import com.MelvaLor.Apollo.ApolloMetaData;

/** Gets the tracks of a media file, or why they could not be read; called on the main thread. */
public interface MetaDataCallback {

    void onMetaData(ApolloMetaData metaData);

    void onError(int code, int subCode, String error);
}
