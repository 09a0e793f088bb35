/*
 * Binds an editable list of ingredient strings, one EditText row per entry, with each string shown
 * as that row's hint. Typing writes the text back into the adapter's own list at the row's
 * position, so the list changes in place as the user types. Tapping the remove icon hands that
 * position to the registered create-recipes listener, which owns removing the entry and refreshing
 * the list.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.listener.AfterTextChangeListener;
import com.albevo.yjsboilingmachine.listener.ICreateRecipesListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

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
        edtContent.setHint(item);
        // A recycled row drops the watcher of its earlier bind, so an edit writes only the entry
        // at the position the row is bound with now.
        edtContent.removeTextChangedListener((TextWatcher) edtContent.getTag());
        TextWatcher watcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Replaces the entry instead of adding one, so typing never changes the list size.
                // The position is the one captured when this watcher was created.
                getDatas().set(position, editable.toString());
            }
        };
        edtContent.addTextChangedListener(watcher);
        edtContent.setTag(watcher);

        ImageView img = viewHolder.getView(R.id.img_create_recipes_sub_ingredients);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener registered, the tap does nothing.
                if (mCreateRecipesListener != null) {
                    mCreateRecipesListener.subItems(position);
                }
            }
        });
    }
}
