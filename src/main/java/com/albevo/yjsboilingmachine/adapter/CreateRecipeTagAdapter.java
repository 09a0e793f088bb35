/*
 * Supplies the views for a flow-layout tag group: each FilterContent gets a freshly inflated item
 * layout whose text view shows the entry's name. A new view is inflated on every call, and the
 * context serves only to build the inflater.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.FilterContent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class CreateRecipeTagAdapter extends TagAdapter<FilterContent> {
    private Context mContext;
    private LayoutInflater mInflater;

    public CreateRecipeTagAdapter(Context context, List<FilterContent> datas) {
        super(datas);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(FlowLayout parent, int position, FilterContent filterContent) {
        View view = mInflater.inflate(R.layout.layout_create_recipe_item, parent, false);
        TextView textView = view.findViewById(R.id.txt_create_recipe_item);
        textView.setText(filterContent.getName());
        return view;
    }
}
