/*
 * Lists a recipe's ingredients, one string per row. initView creates the RecyclerView and an inner
 * CommonAdapter over mDatas. getData parses a JSON string array and appends its strings to mDatas,
 * then refreshes the adapter. getData depends on mDatas and the adapter from initView, so it must
 * not run before it.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.BaseFragment;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.RecipesDivider;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IngredientsFragment extends BaseFragment {
    public static final String TAG = IngredientsFragment.class.getSimpleName();
    private RecyclerView mRecyclerIngredient;
    private List<String> mDatas;
    private MyTextAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ingredient;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Only calls the superclass; there is no extra attach work.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initView(View myView) {
        mDatas = new ArrayList<>();
        mRecyclerIngredient = myView.findViewById(R.id.recycler_ingredient);
        mRecyclerIngredient.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerIngredient.setItemAnimator(new DefaultItemAnimator());
        mRecyclerIngredient.addItemDecoration(new RecipesDivider(getContext(),0,0,0,5));
        // The adapter holds mDatas itself, so getData only needs to add to that list and notify.
        adapter = new MyTextAdapter(getContext(),R.layout.layout_ingredient_item,mDatas);
        mRecyclerIngredient.setAdapter(adapter);
    }

    /**
     * data is a JSON array of strings; an empty one adds nothing. The parsed list is appended, so
     * repeated calls accumulate.
     */
    public void getData(String data) {

        Logger.d(TAG,"ingredient==="+data);
        // A null or empty string skips parsing and leaves the list untouched.
        if (!TextUtils.isEmpty(data)) {
            List<String> result = JsonUtil.newInstance().fromJson(data, new TypeToken<List<String>>() {
            }.getType());
            mDatas.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only calls the superclass; nothing is released here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds each ingredient string as-is into the row's text view.
     */
    class MyTextAdapter extends CommonAdapter<String>{

        public MyTextAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, String s, int position) {

            holder.setText(R.id.txt_ingredient,s);
        }
    }
}
