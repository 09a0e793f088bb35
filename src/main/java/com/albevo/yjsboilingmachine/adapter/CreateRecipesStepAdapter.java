/*
 * Binds the editable list of recipe steps, one EditText row per step, with each string shown as
 * the row's hint. Edits overwrite the step at the row's position in the adapter's list, so the
 * list always holds the latest text. The minus icon reports that position to the create-recipes
 * listener, which decides how to remove the step.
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

public class CreateRecipesStepAdapter extends CommonAdapter<String> {

    private ICreateRecipesListener mCreateRecipesListener;
    private List<String> datas;

    public void setCreateRecipesListener(ICreateRecipesListener mCreateRecipesListener) {
        this.mCreateRecipesListener = mCreateRecipesListener;
    }

    public CreateRecipesStepAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);

        this.datas = datas;
    }

    @Override
    protected void convert(ViewHolder viewHolder, String item, int position) {
        ImageView img = viewHolder.getView(R.id.img_create_recipes_sub_step);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mCreateRecipesListener != null) {
                    // The position comes from the bind that set this click listener; taps are
                    // ignored until a listener is registered.
                    mCreateRecipesListener.subItems(position);
                }
            }
        });
        final EditText edtStep = viewHolder.getView(R.id.edt_create_recipes_add_step);
        edtStep.setHint(item);
        // A recycled row drops the watcher of its earlier bind, so an edit writes only the entry
        // at the position the row is bound with now.
        edtStep.removeTextChangedListener((TextWatcher) edtStep.getTag());
        TextWatcher watcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only set is used here, so typing never adds or removes steps; a position outside
                // the list makes set throw.
                getDatas().set(position, editable.toString());
            }
        };
        edtStep.addTextChangedListener(watcher);
        edtStep.setTag(watcher);
    }
}
