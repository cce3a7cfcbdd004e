/*
 * Plain holder for one message-centre entry: a type, an id, a title, a time, an image address, a
 * description and an int status. Each value is read back exactly as it was set. Every field is a
 * String except intStatus, and nothing validates or converts the values.
 */
package com.valririo.changyou.support.http.response;

public class MessageCenterResponse {
    private String strType;
    private String strMessId;
    private String strTitle;
    /**
     * Kept as text; no date parsing or formatting happens here.
     */
    private String strTime;
    private String strImgUrl;

    private String strDesc;

    public void setStrDesc(String desc) {
        this.strDesc = desc;
    }

    public String getStrDesc() {
        return this.strDesc;
    }

    /**
     * Starts at 0, the same as Java's int default, so an entry whose status was never set reads as
     * 0.
     */
    private int intStatus = 0;

    public void setIntStatus(int intStatus) {
        this.intStatus = intStatus;
    }

    public int getIntStatus() {
        return this.intStatus;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getStrMessId() {
        return strMessId;
    }

    public void setStrMessId(String strMessId) {
        this.strMessId = strMessId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrImgUrl() {
        return strImgUrl;
    }

    public void setStrImgUrl(String strImgUrl) {
        this.strImgUrl = strImgUrl;
    }

}
