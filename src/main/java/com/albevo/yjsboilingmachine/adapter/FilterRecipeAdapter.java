/*
 * Supplies tag views for a flow layout of recipe filters. Each FilterContent inflates a fresh flow
 * item and puts the entry's name into its FilterRecipeContainer. Nothing else about the entry is
 * bound here, and the stored context serves only to create the inflater.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.FilterContent;
import com.albevo.yjsboilingmachine.view.FilterRecipeContainer;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class FilterRecipeAdapter extends TagAdapter<FilterContent> {

    private Context context;
    private LayoutInflater mInflater;

    public FilterRecipeAdapter(Context context, List<FilterContent> datas) {
        super(datas);

        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, FilterContent filterContent) {
        View view = mInflater.inflate(R.layout.layout_flow_item, parent, false);
        FilterRecipeContainer container = view.findViewById(R.id.filter_container);
        container.setText(filterContent.getName());

        return view;
    }
}
