/*
 * Gson bean for the stored user. Only phone is mapped, and other keys are ignored.
 */
package app.tellaza.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getPhone() {
        return phone;
    }
}
