/*
 * Lists a recipe's directions as numbered steps. initView creates the list and its adapter over
 * mDatas. getData receives the directions as a JSON array of strings and appends one numbered
 * entry per string, then refreshes the adapter. getData uses mDatas and mAdapter, so it must be
 * called after initView.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.RecipesDirectionAdapter;
import com.albevo.yjsboilingmachine.base.BaseFragment;
import com.albevo.yjsboilingmachine.entity.RecipesDirection;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.view.RecipesDivider;

import java.util.ArrayList;
import java.util.List;

public class DirectionFragment extends BaseFragment {
    private RecyclerView mRecyclerRecipesDirection;
    private List<RecipesDirection> mDatas;
    private RecipesDirectionAdapter mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_direction;
    }

    @Override
    protected void initView(View myView) {
        mRecyclerRecipesDirection = myView.findViewById(R.id.recycler_directions);
        // The adapter is built over this same list, so entries added in getData show up after
        // notifyDataSetChanged.
        mDatas = new ArrayList<>();
        mRecyclerRecipesDirection.setItemAnimator(new DefaultItemAnimator());
        mRecyclerRecipesDirection.addItemDecoration(new RecipesDivider(getContext(),0,0,0,5));
        mRecyclerRecipesDirection.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecipesDirectionAdapter(getContext(),R.layout.layout_recipes_directions,mDatas);
        mRecyclerRecipesDirection.setAdapter(mAdapter);

    }

    public void getData(String directions) {

       // TextUtils.isEmpty is true for both null and "", so either leaves the list unchanged.
       if (!TextUtils.isEmpty(directions)) {
           List<String> result = JsonUtil.newInstance().fromJson(directions, new TypeToken<List<String>>() {
           }.getType());
           RecipesDirection direction = null;
           for (int i = 0; i < result.size(); i++) {
               direction = new RecipesDirection();
               // Steps are numbered from 1. ["Boil","Serve"] becomes "Step 1" with "Boil" and
               // "Step 2" with "Serve".
               direction.setStep("Step " + (i + 1));
               direction.setDirectionContent(result.get(i));
               // Entries are appended, so calling getData twice repeats the numbering from "Step
               // 1" after the existing steps.
               mDatas.add(direction);
           }
           mAdapter.notifyDataSetChanged();
       }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }
}
