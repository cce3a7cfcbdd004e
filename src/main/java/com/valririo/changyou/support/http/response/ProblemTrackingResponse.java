/*
 * Holds one row of ticket tracking: id, type, date, status and title, all stored as Strings.
 * Paired getters and setters read and write them unchanged, with no validation. Every field stays
 * null until it is set.
 */
package com.valririo.changyou.support.http.response;

public class ProblemTrackingResponse {
    private String strTicketID;
    private String strTicketType;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String strTicketDate;
    /**
     * The status is a free String, and this class neither checks nor compares it.
     */
    private String strTicketStatus;
    private String strTicketTitle;

    public String getStrTicketID() {
        return strTicketID;
    }

    public void setStrTicketID(String strTicketID) {
        this.strTicketID = strTicketID;
    }

    public String getStrTicketTitle() {
        return strTicketTitle;
    }

    public void setStrTicketTitle(String strTicketTitle) {
        this.strTicketTitle = strTicketTitle;
    }

    public String getStrTicketDate() {
        return strTicketDate;
    }

    public void setStrTicketDate(String strTicketDate) {
        this.strTicketDate = strTicketDate;
    }

    public String getStrTicketStatus() {
        return strTicketStatus;
    }

    public void setStrTicketStatus(String strTicketStatus) {
        this.strTicketStatus = strTicketStatus;
    }

    public String getStrTicketType() {
        return strTicketType;
    }

    public void setStrTicketType(String strTicketType) {
        this.strTicketType = strTicketType;
    }
}
