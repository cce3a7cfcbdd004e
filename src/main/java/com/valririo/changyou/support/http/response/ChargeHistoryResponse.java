/*
 * Turns a charge-history JSON reply, given as a JSONObject or as raw text, into a success flag, an
 * error code, a next-page flag and a list of ChargeHistory beans. The String constructor builds a
 * JSONObject and hands it to the same parse step, so all field reading happens in one place. The
 * fields are filled once, during construction, and the public setters can overwrite them later.
 */
package com.valririo.changyou.support.http.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.bean.ChargeHistory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeHistoryResponse {

    private boolean success;

    /**
     * Read from the top-level "errorCode" key; 0 when the key is absent.
     */
    private int errorCode;

    /**
     * Taken from resultData, so it stays false when resultData is missing.
     */
    private boolean hasNextPage;

    /**
     * Starts null. The JSONObject parse replaces it with an empty list first, so it stays null
     * only when the String constructor got text that could not be parsed.
     */
    private List<ChargeHistory> chargeHistoryList;

    public ChargeHistoryResponse(JSONObject result) {
        parse(result);
    }

    public ChargeHistoryResponse(String result) {
        parse(result);
    }

    private void parse(String result) {
        try {
            // Text that is not valid JSON throws here; the exception is printed and swallowed,
            // leaving default fields and a null list.
            parse(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject result) {
        chargeHistoryList = new ArrayList<ChargeHistory>();
        if (result != null) {
            // Logs the whole reply at error level before any field is read.
            Contants.getLogUtilInstance().e(result.toString());
            setSuccess(result.optBoolean("success"));
            setErrorCode(result.optInt("errorCode"));
            // A reply without resultData (a refusal) or without history keeps the empty list.
            JSONObject resultData = result.optJSONObject("resultData");
            if (resultData == null) {
                return;
            }
            setHasNextPage(resultData.optBoolean("hasNextPage"));
            JSONArray history = resultData.optJSONArray("history");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic List<ChargeHistory> type, so
            // Gson builds ChargeHistory elements rather than plain maps.
            Type type = new TypeToken<List<ChargeHistory>>() {
            }.getType();
            if (history != null) {
                // The array is turned back into text and decoded by Gson, which maps each
                // element's keys onto ChargeHistory fields by name.
                chargeHistoryList = gson.fromJson(history.toString(), type);
            }
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public List<ChargeHistory> getChargeHistory() {
        return chargeHistoryList;
    }
}
