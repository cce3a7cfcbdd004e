package com.valririo.changyou.support.http.response;

/**
 * Plain holder for one game's lock state. All three values are stored exactly as set, with no
 * parsing or checking.
 */
public class GameLockedResponse {

    private String strGameID;

    private String strGameName;

    private String strGameLockStatus;

    /**
     * @param strGameID
     *            the strGameID to set
     */
    public void setStrGameID(String strGameID) {
        this.strGameID = strGameID;
    }

    /**
     * @return the strGameID
     */
    public String getStrGameID() {
        return strGameID;
    }

    /**
     * @param strGameName
     *            the strGameName to set
     */
    public void setStrGameName(String strGameName) {
        this.strGameName = strGameName;
    }

    /**
     * @return the strGameName
     */
    public String getStrGameName() {
        return strGameName;
    }

    /**
     * @param strGameLockStatus
     *            the strGameLockStatus to set
     */
    public void setStrGameLockStatus(String strGameLockStatus) {
        this.strGameLockStatus = strGameLockStatus;
    }

    /**
     * @return the strGameLockStatus
     */
    public String getStrGameLockStatus() {
        return strGameLockStatus;
    }

}
