/*
 * Bean for one system message: id, title, content and publish time as strings, plus a read flag.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 系统消息实体
 */

public class SystemMsgEntity implements Serializable {
    private String msgId;//消息Id
    private String title;//标题
    private String content;//内容
    /**
     * Kept as text as received; nothing here parses it or sorts by it.
     */
    private String time;//发布时间
    /**
     * False by default, so a message counts as unread until setRead(true) is called.
     */
    private boolean read;//是否已读

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
