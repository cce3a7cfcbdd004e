/*
 * Callback that receives a ReqResult for either a failed or a successful request.
 */
package com.valririo.changyou.support.intrface;

import com.valririo.changyou.support.http.response.ReqResult;

public interface IHttpReqResult {
    public void onRequestFailed(ReqResult result);

    public void onRequestSuccess(ReqResult result);

}
