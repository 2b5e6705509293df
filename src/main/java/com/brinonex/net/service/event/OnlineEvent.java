/*
 * Online-state event whose fields are filled by setters after construction; the status defaults to
 * 0 and offlineDesc to null until then. EventObject rejects a null source with
 * IllegalArgumentException.
 */
package com.brinonex.net.service.event;

import java.util.EventObject;

/**
 * 在线状态事件：1 在线，0 被踢下线
 */
public class OnlineEvent extends EventObject {
    private int onlineStatus;
    private String offlineDesc;

    public OnlineEvent(Object source) {
        super(source);
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getOfflineDesc() {
        return offlineDesc;
    }

    public void setOfflineDesc(String offlineDesc) {
        this.offlineDesc = offlineDesc;
    }
}
