/*
 * Runnable that deletes every table row matching the held item's key; the item must be non-null.
 */
package app.videocache2;

public final class DeleteWebVideoTask implements Runnable {
    public final WebVideoItem item;

    public DeleteWebVideoTask(WebVideoItem webVideoItem) {
        this.item = webVideoItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebVideoInfoDao webVideoInfoDao = WebVideoInfoDao.SingletonHolder.getInstance();
        webVideoInfoDao.deleteByKey(item.getKey());
    }
}
