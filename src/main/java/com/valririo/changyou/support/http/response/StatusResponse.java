/*
 * Holds a success flag and an error code; it has getters only and no setters.
 */
package com.valririo.changyou.support.http.response;

public class StatusResponse {
    private boolean success;
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
