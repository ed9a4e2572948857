/*
 * Adapts a list of Category, or of any subclass, to single-name rows. getCount gives the list
 * size, and getView puts getCatName into tv_name of a sub_category_list_view row.
 */
package app.tellaza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.beans.Category;

import java.util.List;

/**
 * Shows one name per row. A SubCategory is a Category, so the home screen lists its categories
 * with this adapter too.
 */
public class SubCategoryListAdapter extends BaseAdapter {
    Context context;
    /**
     * The wildcard lets both List<Category> and List<SubCategory> be passed in without copying.
     * The adapter only reads from the list.
     */
    List<? extends Category> categoryList;

    public SubCategoryListAdapter(Context context, List<? extends Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed, so a click is resolved by position against the caller's own
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated. Recycled rows just have their name overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_category_list_view, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(categoryList.get(position).getCatName());
        return convertView;
    }
}
