/*
 * Gson bean for one support ticket: a response code, the date, title and message sent, rdate,
 * rmessage and a status string. There are no setters, so Gson alone fills the fields, and each
 * stays null when its key is absent.
 */
package app.tellaza.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ticket {
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("rdate")
    @Expose
    private String rdate;
    @SerializedName("rmessage")
    @Expose
    private String rmessage;
    @SerializedName("status")
    @Expose
    private String status;

    public String getResponse() {
        return response;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getRdate() {
        return rdate;
    }

    public String getRmessage() {
        return rmessage;
    }

    public String getStatus() {
        return status;
    }
}
