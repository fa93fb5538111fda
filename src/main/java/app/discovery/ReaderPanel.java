/*
 * Adds nothing to RecommendBooksReader; its constructor only passes the reader on.
 */
package app.discovery;

import com.norveza.novel.platform.reader.DalmeRia;

import recommend.books.RecommendBooksReader;

public class ReaderPanel extends RecommendBooksReader {
   public ReaderPanel(DalmeRia reader) {
      super(reader);
   }
}
