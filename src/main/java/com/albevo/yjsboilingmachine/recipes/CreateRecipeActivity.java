/*
 * Lets the user compose and publish a recipe. onCreate binds the views, attaches the listeners and
 * then asks the presenter for recipe tags, which arrive in handleRecipeTag. Picking an image
 * uploads it at once, and the returned server path is kept for publishing. publish checks the name
 * and temperature, gathers every field into a form map and hands it to the presenter. Errors hide
 * the progress dialog and show a toast, and a successful publish closes the screen.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.CreateRecipeTagAdapter;
import com.albevo.yjsboilingmachine.adapter.CreateRecipesIngredientsAdapter;
import com.albevo.yjsboilingmachine.adapter.CreateRecipesStepAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.FilterContent;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.listener.ICreateRecipesListener;
import com.albevo.yjsboilingmachine.recipes.mvp.ICreateRecipeView;
import com.albevo.yjsboilingmachine.recipes.mvp.presenter.CreateRecipePresenter;
import com.albevo.yjsboilingmachine.util.ImageLoader;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Creates a recipe: name, types, an image chosen with Album and uploaded at once, heat temperature
 * (Fahrenheit) and time, and ingredient and step rows; publish sends it all to SaveRecipe.
 */
public class CreateRecipeActivity extends YJGosBaseActivity implements IBaseListener, View.OnClickListener, ICreateRecipeView {

    private CreateRecipePresenter mPresenter;
    private EditText mEdtName;
    private EditText mEdtTemp;
    private EditText mEdtHour;
    private EditText mEdtMin;
    private ImageView mImgRecipe;
    private TagFlowLayout mFlowTags;
    private RecyclerView mRecyclerIngredients;
    private RecyclerView mRecyclerSteps;
    private List<FilterContent> mTags;
    /**
     * A TreeSet keeps the chosen ids sorted and unique, so selecting tags 9, 2 and 5 sends
     * "2,5,9".
     */
    private TreeSet<Integer> mTagIds;
    private List<String> mIngredients;
    private List<String> mSteps;
    private CreateRecipeTagAdapter mTagAdapter;
    private CreateRecipesIngredientsAdapter mIngredientsAdapter;
    private CreateRecipesStepAdapter mStepAdapter;
    /**
     * Stays empty until an upload succeeds, and publish sends it either way.
     */
    private String mImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recipe);
        // initView must run first, because it creates the presenter, lists and adapters that
        // initListener and initEvent use.
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mPresenter = new CreateRecipePresenter(this);
        mEdtName = bindView(R.id.edt_create_recipe_name);
        mEdtTemp = bindView(R.id.edt_create_recipe_temp);
        mEdtHour = bindView(R.id.edt_create_recipe_hour);
        mEdtMin = bindView(R.id.edt_create_recipe_min);
        mImgRecipe = bindView(R.id.img_create_recipe);
        mFlowTags = bindView(R.id.flow_create_recipe_tag);
        mRecyclerIngredients = bindView(R.id.recycler_create_ingredients);
        mRecyclerSteps = bindView(R.id.recycler_create_steps);

        mTags = new ArrayList<>();
        mTagIds = new TreeSet<>();
        mTagAdapter = new CreateRecipeTagAdapter(this, mTags);
        mFlowTags.setAdapter(mTagAdapter);

        mIngredients = new ArrayList<>();
        // Each list starts with one blank row, so the form always shows at least one input row.
        mIngredients.add("");
        mIngredientsAdapter = new CreateRecipesIngredientsAdapter(this, R.layout.layout_create_ingredient_item, mIngredients);
        mRecyclerIngredients.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerIngredients.setAdapter(mIngredientsAdapter);

        mSteps = new ArrayList<>();
        mSteps.add("");
        mStepAdapter = new CreateRecipesStepAdapter(this, R.layout.layout_create_step_item, mSteps);
        mRecyclerSteps.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerSteps.setAdapter(mStepAdapter);
    }

    @Override
    public void initListener() {
        mFlowTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The state is read before the layout toggles it.
                if (view.isSelected()) {
                    mTagIds.remove(mTags.get(position).getID());
                } else {
                    mTagIds.add(mTags.get(position).getID());
                }
                return true;
            }
        });
        // Setting the adapter again drops the old rows, whose text watchers still hold their old
        // positions; the new rows show the kept values as hints.
        mIngredientsAdapter.setCreateRecipesListener(new ICreateRecipesListener() {
            @Override
            public void subItems(int buttonPosition) {
                // buttonPosition is an index, so List.remove(int) drops that row and the rows
                // after it shift up by one.
                mIngredients.remove(buttonPosition);
                mRecyclerIngredients.setAdapter(mIngredientsAdapter);
            }
        });
        mStepAdapter.setCreateRecipesListener(new ICreateRecipesListener() {
            @Override
            public void subItems(int buttonPosition) {
                mSteps.remove(buttonPosition);
                mRecyclerSteps.setAdapter(mStepAdapter);
            }
        });
    }

    @Override
    public void initEvent() {
        bindView(R.id.btn_create_recipe_image).setOnClickListener(this);
        bindView(R.id.btn_create_add_ingredient).setOnClickListener(this);
        bindView(R.id.btn_create_add_step).setOnClickListener(this);
        bindView(R.id.btn_create_recipe_publish).setOnClickListener(this);
        // Tags are requested last, after the adapter is attached, so handleRecipeTag can fill
        // mTags and refresh the layout.
        mPresenter.getRecipeTag();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_recipe_image:
                Album.image(this).singleChoice().camera(true).columnCount(3)
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(ArrayList<AlbumFile> result) {
                                // With singleChoice the result holds exactly one file, so index 0
                                // is the picked image.
                                uploadRecipeImage(new File(result.get(0).getPath()));
                            }
                        }).start();
                break;
            case R.id.btn_create_add_ingredient:
                mIngredients.add("");
                // Only the new last row is announced, so the existing rows keep their views and
                // typed text.
                mIngredientsAdapter.notifyItemInserted(mIngredients.size() - 1);
                break;
            case R.id.btn_create_add_step:
                mSteps.add("");
                mStepAdapter.notifyItemInserted(mSteps.size() - 1);
                break;
            case R.id.btn_create_recipe_publish:
                publish();
                break;
        }
    }

    private void publish() {
        String name = getCommonText(mEdtName);
        if (checkNull(name)) {
            showToast(R.string.create_recipe_name_empty);
            return;
        }
        // Name and temperature are required; hours and minutes may be left empty and count as 0.
        if (checkNull(getCommonText(mEdtTemp))) {
            showToast(R.string.create_recipe_temp_empty);
            return;
        }
        String hour = getCommonText(mEdtHour);
        String min = getCommonText(mEdtMin);
        User user = JsonUtil.newInstance().fromJson(spf.getString("user", ""), User.class);
        Map<String, String> params = new HashMap<>();
        // Without a stored user the UserId is sent empty.
        params.put("UserId", user == null ? "" : "" + user.getID());
        params.put("Name", name);
        params.put("RecipeTypeIds", TextUtils.join(",", mTagIds));
        params.put("Ingredients", JsonUtil.newInstance().toJson(filled(mIngredients)));
        params.put("Directions", JsonUtil.newInstance().toJson(filled(mSteps)));
        params.put("HeatTemp", getCommonText(mEdtTemp));
        // The hour is sent unpadded and the minutes are padded to two digits: hour "1" and min "5"
        // give "1:05", and both empty give "0:00".
        params.put("HeatTime", (checkNull(hour) ? 0 : Integer.parseInt(hour)) + ":"
                + String.format("%02d", checkNull(min) ? 0 : Integer.parseInt(min)));
        params.put("Image", mImagePath);
        // The dialog is hidden in handleError; on success the screen closes instead.
        showDialog();
        mPresenter.publishRecipe(params);
    }

    /** The rows the user filled in, trimmed. */
    private static List<String> filled(List<String> rows) {
        List<String> result = new ArrayList<>();
        for (String row : rows) {
            // Rows that are empty or only whitespace are dropped, so [" salt ", "", "  "] becomes
            // ["salt"].
            if (!TextUtils.isEmpty(row.trim())) {
                result.add(row.trim());
            }
        }
        return result;
    }

    @Override
    public void handleRecipeTag(List<FilterContent> data) {
        // New tags are appended to the list the adapter already holds, then the flow layout is
        // redrawn.
        mTags.addAll(data);
        mTagAdapter.notifyDataChanged();
    }

    @Override
    public void uploadRecipeImage(File file) {
        showDialog();
        mPresenter.uploadRecipeImage(file);
    }

    @Override
    public void handleRecipeImage(String path) {
        hideDialog();
        // The relative path is kept for publishing, while the base URL is added only to display
        // the image.
        mImagePath = path;
        ImageLoader.displayImage(this, MessageCenter.getInstance(this).getBaseUrl() + path, mImgRecipe);
    }

    @Override
    public void handleCreateRecipe(String message) {
        // The server's message is ignored and a fixed published text is shown.
        showToast(R.string.create_recipe_published);
        finish();
    }

    @Override
    public void handleError(String errorMessage) {
        hideDialog();
        showToast(errorMessage);
    }
}
