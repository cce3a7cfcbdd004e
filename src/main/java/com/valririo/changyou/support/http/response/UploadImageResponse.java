/*
 * Holds an image upload result: a success flag, an error code and the returned image id, all
 * readable through getters only.
 */
package com.valririo.changyou.support.http.response;

public class UploadImageResponse {
    private boolean success;
    private int errorCode;
    private String imageID;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getImageID() {
        return imageID;
    }

}
