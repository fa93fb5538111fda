/*
 * Single callback that receives a ReadBookInfo once it is ready.
 */
package app.audio.player;

import com.norveza.android.reader.bean.ReadBookInfo;

public interface BookInfoListener {
    void onBookInfoReady(ReadBookInfo bookInfo);
}
