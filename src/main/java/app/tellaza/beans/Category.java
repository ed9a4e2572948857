/*
 * Gson bean for one category or subcategory row: its id, its name and a per-row response code. It
 * is Serializable so it can be passed as an Intent extra.
 */
package app.tellaza.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @SerializedName("cat_id")
    @Expose
    private Integer catId;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("response")
    @Expose
    private String response;

    public Integer getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getResponse() {
        return response;
    }
}
