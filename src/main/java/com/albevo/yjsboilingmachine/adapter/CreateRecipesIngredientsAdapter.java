package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.listener.AfterTextChangeListener;
import com.albevo.yjsboilingmachine.listener.ICreateRecipesListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Backs editable ingredient rows. Each row's text is written back into the adapter's list at its
 * position.
 */
public class CreateRecipesIngredientsAdapter extends CommonAdapter<String> {

    private ICreateRecipesListener mCreateRecipesListener;
    private List<String> datas;

    public void setCreateRecipesListener(ICreateRecipesListener mCreateRecipesListener) {
        this.mCreateRecipesListener = mCreateRecipesListener;
    }

    public CreateRecipesIngredientsAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);

        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder viewHolder, String item, int position) {
        final EditText edtContent = viewHolder.getView(R.id.edt_create_recipes_add_ingredients);
        // The list value is shown as the hint, not as text, so the field starts empty.
        edtContent.setHint(item);
        edtContent.addTextChangedListener(new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // On every edit, this replaces the list entry at the position the row was bound
                // with.
                getDatas().set(position, editable.toString());
            }
        });

        ImageView img = viewHolder.getView(R.id.img_create_recipes_sub_ingredients);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removal is delegated to the listener. With none set, the minus icon does
                // nothing.
                if (mCreateRecipesListener != null) {
                    mCreateRecipesListener.subItems(position);
                }
            }
        });
    }
}
