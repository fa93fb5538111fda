/*
 * Runnable that inserts or updates one item in the shared web video table when run.
 */
package app.videocache2;

public final class AddWebVideoTask implements Runnable {
    public final WebVideoItem item;

    public AddWebVideoTask(WebVideoItem webVideoItem) {
        this.item = webVideoItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebVideoInfoDao.SingletonHolder.getInstance().addOrUpdate(item);
    }
}
