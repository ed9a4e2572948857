package app.tellaza.beans;

/**
 * A subcategory has the fields of a Category (its own id under cat_id), so the tapped one is
 * handed to VideoListActivity as the Category whose videos it lists.
 */
public class SubCategory extends Category {
}
