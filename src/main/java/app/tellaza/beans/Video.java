/*
 * Holds one video record that Gson fills from JSON, each field mapped to the key in its
 * SerializedName annotation. Every field carries Expose, so it is still read and written when Gson
 * is set to skip fields without it. Implementing Serializable lets VideoListAdapter put a whole
 * record into an Intent extra for VideoPlayActivity. VideoListAdapter reads the title, thumbnail,
 * isview and three of the counts to draw a row.
 */
package app.tellaza.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Video implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized records readable across compatible changes to the
     * class; changing it makes older serialized bytes fail with InvalidClassException.
     */
    private final static long serialVersionUID = 3851518541411916225L;
    /**
     * SerializedName maps a JSON key to a differently named field, e.g. "cat_name" to catName and
     * "short_des" to shortDes; the other keys match their field names.
     */
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("short_des")
    @Expose
    private String shortDes;
    @SerializedName("keyword")
    @Expose
    private String keyword;
    @SerializedName("videourl")
    @Expose
    private String videourl;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("premium")
    @Expose
    private String premium;
    /**
     * The counts are boxed Integers, so a key missing from the JSON or sent as null leaves the
     * field null rather than zero, and a value that is not a whole number makes Gson's parse fail.
     */
    @SerializedName("tlike")
    @Expose
    private Integer tlike;
    @SerializedName("tdlike")
    @Expose
    private Integer tdlike;
    @SerializedName("tview")
    @Expose
    private Integer tview;
    @SerializedName("tcomment")
    @Expose
    private Integer tcomment;
    @SerializedName("tshare")
    @Expose
    private Integer tshare;
    /**
     * The two rates are also boxed and can be null in the same way as the counts.
     */
    @SerializedName("viewrate")
    @Expose
    private Integer viewrate;
    @SerializedName("downloadrate")
    @Expose
    private Integer downloadrate;
    @SerializedName("ld")
    @Expose
    private String ld;
    /**
     * These flags are kept as strings, and their meaning depends on exact text: the adapter treats
     * isview as set only when it equals "Yes".
     */
    @SerializedName("islike")
    @Expose
    private String islike;
    @SerializedName("isdeslike")
    @Expose
    private String isdeslike;
    @SerializedName("isview")
    @Expose
    private String isview;
    @SerializedName("isdownload")
    @Expose
    private String isdownload;
    @SerializedName("response")
    @Expose
    private String response;

    /**
     * When Gson builds a record through this constructor, every field starts null and stays null
     * for any key absent from the JSON.
     */
    public Video() {
    }

    /**
     * Arguments are assigned strictly by position; many neighbouring parameters share a type, so
     * swapping two of them, such as tlike and tdlike, compiles without error.
     */
    public Video(String catName, String date, String title, String shortDes, String keyword, String videourl, String thumbnail, String premium, Integer tlike, Integer tdlike, Integer tview, Integer tcomment, Integer tshare, Integer viewrate, Integer downloadrate, String ld, String islike, String isdeslike, String isview, String isdownload, String response) {
        this.catName = catName;
        this.date = date;
        this.title = title;
        this.shortDes = shortDes;
        this.keyword = keyword;
        this.videourl = videourl;
        this.thumbnail = thumbnail;
        this.premium = premium;
        this.tlike = tlike;
        this.tdlike = tdlike;
        this.tview = tview;
        this.tcomment = tcomment;
        this.tshare = tshare;
        this.viewrate = viewrate;
        this.downloadrate = downloadrate;
        this.ld = ld;
        this.islike = islike;
        this.isdeslike = isdeslike;
        this.isview = isview;
        this.isdownload = isdownload;
        this.response = response;
    }

    /**
     * Accessors read and write the fields directly with no checks; a change made through a setter
     * shows in a list row only when getView next draws that row.
     */
    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDes() {
        return shortDes;
    }

    public void setShortDes(String shortDes) {
        this.shortDes = shortDes;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public Integer getTlike() {
        return tlike;
    }

    public void setTlike(Integer tlike) {
        this.tlike = tlike;
    }

    public Integer getTdlike() {
        return tdlike;
    }

    public void setTdlike(Integer tdlike) {
        this.tdlike = tdlike;
    }

    /**
     * The adapter shows this value as the row's view count, calling toString on it.
     */
    public Integer getTview() {
        return tview;
    }

    public void setTview(Integer tview) {
        this.tview = tview;
    }

    public Integer getTcomment() {
        return tcomment;
    }

    public void setTcomment(Integer tcomment) {
        this.tcomment = tcomment;
    }

    public Integer getTshare() {
        return tshare;
    }

    public void setTshare(Integer tshare) {
        this.tshare = tshare;
    }

    public Integer getViewrate() {
        return viewrate;
    }

    public void setViewrate(Integer viewrate) {
        this.viewrate = viewrate;
    }

    public Integer getDownloadrate() {
        return downloadrate;
    }

    public void setDownloadrate(Integer downloadrate) {
        this.downloadrate = downloadrate;
    }

    public String getLd() {
        return ld;
    }

    public void setLd(String ld) {
        this.ld = ld;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getIsdeslike() {
        return isdeslike;
    }

    public void setIsdeslike(String isdeslike) {
        this.isdeslike = isdeslike;
    }

    /**
     * The adapter compares this value with "Yes" to choose between the ready and locked overlays.
     */
    public String getIsview() {
        return isview;
    }

    public void setIsview(String isview) {
        this.isview = isview;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
