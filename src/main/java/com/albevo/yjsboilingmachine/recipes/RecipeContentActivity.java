/*
 * Shows one recipe and lets the stored user mark it, comment on it and switch between three panes.
 * onCreate runs initView, initListener and initEvent in that order. initView reads the recipe id
 * and user, creates the presenter and attaches all three fragments. initEvent wires the clicks and
 * then starts the recipe, favourite and great requests. The handle methods take the results: they
 * fill the header, feed the ingredients and directions fragments and set the two buttons' selected
 * state. mOptionView holds which button a toggle request belongs to between optionRecipe and
 * handleOptionResult.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.NotAuditedComment;
import com.albevo.yjsboilingmachine.entity.RecipeDetail;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.recipes.mvp.IRecipeContentView;
import com.albevo.yjsboilingmachine.recipes.mvp.presenter.RecipeContentPresenter;
import com.albevo.yjsboilingmachine.util.ImageLoader;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.UnitUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recipe detail ("recipe_id" extra): the recipe with ingredients, directions and comments in three
 * tabs, the user's favourite (option 3) and great (option 2) buttons, and a comment box.
 */
public class RecipeContentActivity extends YJGosBaseActivity implements IBaseListener, View.OnClickListener, IRecipeContentView {

    /**
     * Must hold a decimal integer, because handleRecipeLike and handleRecipeGreat parse it with
     * Integer.valueOf.
     */
    private String mRecipeId;
    /**
     * "" when no user is stored, otherwise the user's ID as text; it is sent as UserId in every
     * request of this screen.
     */
    private String mUserId;
    private RecipeContentPresenter mPresenter;
    private ImageView mImgRecipe;
    private TextView mTxtName;
    private TextView mTxtInfo;
    private TextView mBtnLike;
    private TextView mBtnGreat;
    private EditText mEdtComment;
    /**
     * mTabs and mFragments run in parallel: tab i shows fragment i, and selectTab indexes mTabs
     * with the length of mFragments.
     */
    private TextView[] mTabs;
    private Fragment[] mFragments;
    /**
     * The ingredients and directions fragments are kept apart so handleRecipeResult can hand them
     * data; only the comment fragment at index 2 is ever replaced.
     */
    private IngredientsFragment mIngredientsFragment;
    private DirectionFragment mDirectionFragment;
    /** The option button whose request is in flight. */
    private View mOptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_content);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        // getStringExtra gives null when the extra is missing.
        mRecipeId = getIntent().getStringExtra("recipe_id");
        // Gson returns null for empty text, so with nothing stored under "user" this yields null.
        User user = JsonUtil.newInstance().fromJson(spf.getString("user", ""), User.class);
        // Concatenation turns the numeric ID into the text form the request maps need.
        mUserId = user == null ? "" : "" + user.getID();
        mPresenter = new RecipeContentPresenter(this);
        mImgRecipe = bindView(R.id.img_recipe_content);
        mTxtName = bindView(R.id.txt_recipe_content_name);
        mTxtInfo = bindView(R.id.txt_recipe_content_info);
        mBtnLike = bindView(R.id.btn_recipe_like);
        mBtnGreat = bindView(R.id.btn_recipe_great);
        mEdtComment = bindView(R.id.edt_recipe_comment);
        // The order here must match mFragments: ingredients, directions, comments.
        mTabs = new TextView[]{bindView(R.id.tab_recipe_ingredients), bindView(R.id.tab_recipe_directions),
                bindView(R.id.tab_recipe_comments)};
        mIngredientsFragment = new IngredientsFragment();
        mDirectionFragment = new DirectionFragment();
        // newCommentFragment reads mRecipeId, so it has to run after the id is read above.
        mFragments = new Fragment[]{mIngredientsFragment, mDirectionFragment, newCommentFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All three fragments go into the same container in one transaction; selectTab then hides
        // all but one.
        for (Fragment fragment : mFragments) {
            transaction.add(R.id.fl_recipe_content, fragment);
        }
        transaction.commit();
        // This second transaction is queued after the add, so the panes exist when it shows
        // ingredients and hides the other two.
        selectTab(0);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initEvent() {
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mBtnLike.setOnClickListener(this);
        mBtnGreat.setOnClickListener(this);
        bindView(R.id.btn_recipe_comment_send).setOnClickListener(this);
        // The three requests start only after the click listeners are set.
        getRecipeContent(mRecipeId);
        mPresenter.getRecipeisLike(mUserId);
        mPresenter.getRecipeisGreat(mUserId);
    }

    /**
     * Puts the recipe id in the fragment's arguments; it is called at start and again after a
     * comment is posted, so each new instance loads the list afresh.
     */
    private CommentFragment newCommentFragment() {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recipe_id", mRecipeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Marks only the tab at index as selected and shows its fragment while hiding the rest, all in
     * one commit. For example, index 1 selects directions and hides ingredients and comments.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mTabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both option buttons share optionRecipe; the view id decides the Optiontype sent.
        if (id == R.id.btn_recipe_like || id == R.id.btn_recipe_great) {
            optionRecipe(id);
        } else if (id == R.id.btn_recipe_comment_send) {
            postComment(getCommonText(mEdtComment));
        } else {
            // Tabs are matched by reference; a click matching no tab does nothing.
            for (int i = 0; i < mTabs.length; i++) {
                if (v == mTabs[i]) {
                    selectTab(i);
                }
            }
        }
    }

    @Override
    public void getRecipeContent(String recipeId) {
        mPresenter.getRecipeContent(recipeId);
    }

    @Override
    public void handleRecipeResult(RecipeDetail data) {
        mTxtName.setText(data.getName());
        // With "isCel" unset or false the stored Fahrenheit value is shown as is; with it true,
        // for example "140" is shown as "60.0℃".
        String temp = spf.getBoolean("isCel", false)
                ? UnitUtils.fahrenheit2Celsius(data.getHeatTemp()) + "\u2103" : data.getHeatTemp() + "\u2109";
        // First line: creator and tags; second line: temperature and heat time in hours.
        mTxtInfo.setText(data.getCreateuser() + "  " + data.getTagString() + "\n" + temp + "  " + data.getHeatTime() + "h");
        // The recipe's image path is relative and is appended to the server's base URL.
        ImageLoader.displayImage(this, MessageCenter.getInstance(this).getBaseUrl() + data.getImage(), mImgRecipe);
        mIngredientsFragment.getData(data.getIngredients());
        mDirectionFragment.getData(data.getDirections());
    }

    @Override
    public void handleRecipeLike(List<Integer> data) {
        // The id is turned into an Integer because contains on a List<Integer> compares with
        // equals, and a String would never match.
        mBtnLike.setSelected(data.contains(Integer.valueOf(mRecipeId)));
    }

    @Override
    public void handleRecipeGreat(List<Integer> data) {
        mBtnGreat.setSelected(data.contains(Integer.valueOf(mRecipeId)));
    }

    /**
     * Toggles favourite (btn_recipe_like, option 3) or great (option 2); the button flips when the
     * server answers.
     */
    @Override
    public void optionRecipe(int viewId) {
        mOptionView = bindView(viewId);
        Map<String, String> params = new HashMap<>();
        params.put("UserId", mUserId);
        params.put("RecipeId", mRecipeId);
        // "3" for the favourite button, "2" for any other id; only the two option buttons reach
        // here.
        params.put("Optiontype", viewId == R.id.btn_recipe_like ? "3" : "2");
        mPresenter.optionRecipe(params);
    }

    @Override
    public void handleOptionResult(Integer data) {
        // The reply's value is not read: any successful answer flips whatever state the last
        // tapped button has.
        mOptionView.setSelected(!mOptionView.isSelected());
    }

    /**
     * An empty comment sends nothing.
     */
    @Override
    public void postComment(String comment) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("RecipeId", mRecipeId);
        params.put("UserId", mUserId);
        params.put("Comments", comment);
        mPresenter.postComment(params);
    }

    /**
     * Shows the stored comment, and swaps in a new comment list that loads it.
     */
    @Override
    public void handleComment(NotAuditedComment data) {
        // The toast echoes the comment text the server returned.
        showToast(getString(R.string.recipe_comment_posted, data.getComments()));
        mEdtComment.setText("");
        Fragment comments = newCommentFragment();
        // The old comment fragment is removed and a fresh one added in one transaction, so the new
        // instance loads the list that now holds the comment.
        getSupportFragmentManager().beginTransaction().remove(mFragments[2]).add(R.id.fl_recipe_content, comments).commit();
        // The array must point at the new fragment, or selectTab would show and hide the removed
        // one.
        mFragments[2] = comments;
        // Selecting the comments tab also hides the other two panes, since the freshly added
        // fragment starts visible.
        selectTab(2);
    }

    @Override
    public void handleError(String errorMessage) {
        showToast(errorMessage);
    }
}
