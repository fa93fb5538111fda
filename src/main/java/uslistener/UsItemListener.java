package uslistener;

import usconfig.UsItem;

/** Hears that an item of the cloud-pushed configuration changed. */
public interface UsItemListener {

    void onUsItemChange(String key, UsItem usItem);
}
