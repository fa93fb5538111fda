/*
 * Book source resolver callback that keeps the business window given at construction and defines
 * no methods of its own.
 */
package reader.business;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import novel.bookinfo.BookSourceResolver;

public final class ReaderWindowCallback implements BookSourceResolver.ResultCallback {
    public final DalmeRiaBusinessWindow window;

    public ReaderWindowCallback(DalmeRiaBusinessWindow window) {
        this.window = window;
    }
}
