/*
 * Gson bean for one entry: a response code, crdr, a message, a date string and an integer amount.
 * There are no setters, and a field stays null when the JSON lacks its key.
 */
package app.tellaza.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entry {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("crdr")
    @Expose
    private String crdr;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * A boxed Integer, so a missing amount reads as null rather than 0.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;

    public String getResponse() {
        return response;
    }

    public String getCrdr() {
        return crdr;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public Integer getAmount() {
        return amount;
    }
}
