/*
 * Fills each direction row with its step label and its text, one RecipesDirection per row.
 * CommonAdapter supplies the cached holder and calls convert for each bound position, and the
 * adapter keeps no state of its own.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.entity.RecipesDirection;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecipesDirectionAdapter extends CommonAdapter<RecipesDirection> {

    public RecipesDirectionAdapter(Context context, int layoutId, List<RecipesDirection> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final RecipesDirection data, final int position) {
        holder.setText(R.id.txt_recipes_direction_step, data.getStep());
        holder.setText(R.id.txt_recipes_direction_content, data.getDirectionContent());
    }
}
