package novel;

import android.content.Context;

import com.norveza.android.reader.bean.ReadBookInfo;

import readermodel.BookDataProvider;

/**
 * Data provider of a store novel (book type 2): its catalog and chapters come from the novel
 * service of the book info, through the shared BookDataProvider loading.
 */
public class QuavaNexDataProvider extends BookDataProvider {

    public QuavaNexDataProvider(Context context, ReadBookInfo info) {
        super(context, info);
    }
}
