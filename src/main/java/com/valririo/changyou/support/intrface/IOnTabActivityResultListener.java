/*
 * Receives the request code, result code and Intent, the same parameters that onActivityResult
 * gets.
 */
package com.valririo.changyou.support.intrface;

import android.content.Intent;

public interface IOnTabActivityResultListener {

    public void onTabActivityResult(int requestCode, int resultCode, Intent data);

}
