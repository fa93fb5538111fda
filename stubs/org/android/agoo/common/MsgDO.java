/*
 * Stand-in for the push SDK's message record (org.android.agoo.common), which no public registry
 * serves: what is reported about one received push message.
 */
package org.android.agoo.common;

public class MsgDO {
    public String msgIds;
    public String extData;
    public String removePacks;
    public String messageSource;
    public String errorCode;
    public String reportStr;
}
