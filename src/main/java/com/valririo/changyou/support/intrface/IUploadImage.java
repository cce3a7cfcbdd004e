/*
 * Callback for an image upload: success passes an untyped object, and failure passes error text.
 */
package com.valririo.changyou.support.intrface;

public interface IUploadImage {
    public void uploadImageSuccess(Object obj);

    public void uploadImageFailure(String error);

}
