/*
 * Holds one ticket's details as five Strings: id, type, data, title and details text. Each field
 * has a getter and a setter with no validation and no derived values. Every field stays null until
 * it is set.
 */
package com.valririo.changyou.support.http.response;

public class ProblemDetailsResponse {
    private String strTicketId;
    private String strTicketType;
    /**
     * Raw text; nothing in this class interprets its content.
     */
    private String strTicketData;

    private String strTicketTitle;
    private String strTicketDetails;

    public String getStrTicketId() {
        return strTicketId;
    }

    public void setStrTicketId(String strTicketId) {
        this.strTicketId = strTicketId;
    }

    public String getStrTicketType() {
        return strTicketType;
    }

    public void setStrTicketType(String strTicketType) {
        this.strTicketType = strTicketType;
    }

    public String getStrTicketData() {
        return strTicketData;
    }

    public void setStrTicketData(String strTicketData) {
        this.strTicketData = strTicketData;
    }

    public String getStrTicketTitle() {
        return strTicketTitle;
    }

    public void setStrTicketTitle(String strTicketTitle) {
        this.strTicketTitle = strTicketTitle;
    }

    public String getStrTicketDetails() {
        return strTicketDetails;
    }

    public void setStrTicketDetails(String strTicketDetails) {
        this.strTicketDetails = strTicketDetails;
    }

}
