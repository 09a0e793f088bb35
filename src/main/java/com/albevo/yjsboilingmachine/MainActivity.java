/*
 * onCreate builds the views, list and toolbar, wires the clicks, then registers with EventBus
 * until onDestroy. Each onResume calls getRecipeData, which shows the loading dialog and hands a
 * search map to SearchRecipePresenter; the answer comes back through handleResult or handleError.
 * mRecipeTypeIds links the two paths: onFilterResult writes it when the filter screen posts, and
 * the next load sends it. The "isCel" preference is read for the unit label and the adapter at
 * start and is flipped by the unit view.
 */
package com.albevo.yjsboilingmachine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.adapter.RecipeAdapter;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;
import com.albevo.yjsboilingmachine.device.DisplayDevicesActivity;
import com.albevo.yjsboilingmachine.entity.FilterResultContent;
import com.albevo.yjsboilingmachine.entity.RecipesContent;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.recipes.CreateRecipeActivity;
import com.albevo.yjsboilingmachine.recipes.RecipeContentActivity;
import com.albevo.yjsboilingmachine.recipes.RecipeSearchActivity;
import com.albevo.yjsboilingmachine.recipes.RecipesFilterActivity;
import com.albevo.yjsboilingmachine.recipes.RecipesFragment;
import com.albevo.yjsboilingmachine.recipes.RecipesWebsiteActivity;
import com.albevo.yjsboilingmachine.recipes.mvp.IRecipeSearchView;
import com.albevo.yjsboilingmachine.recipes.mvp.presenter.SearchRecipePresenter;
import com.albevo.yjsboilingmachine.user.ContactWebviewActivity;
import com.albevo.yjsboilingmachine.user.UserHelpActivity;
import com.albevo.yjsboilingmachine.user.UserNewsActivity;
import com.albevo.yjsboilingmachine.user.UserRecipesActivity;
import com.albevo.yjsboilingmachine.user.YJUserLoginActivity;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.view.CustomToolBar;
import com.albevo.yjsboilingmachine.view.RecipesDivider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main screen after login: the cooking-guide fragment above the recipe list. The list is reloaded
 * on every resume with the recipe types last posted by RecipesFilterActivity; the toolbar and its
 * menu open the other screens.
 */
public class MainActivity extends YJGosUserBaseActivity implements IBaseListener, View.OnClickListener, IRecipeSearchView {

    private CustomToolBar mCustomToolBar;
    private TextView mSearchView;
    private TextView mTxtFilter;
    private TextView mTxtUnit;
    private RecyclerView mRecyclerRecipes;
    /**
     * This is the same list object the adapter was built with; handleResult refills it in place,
     * so the adapter sees the new rows.
     */
    private List<RecipesContent> mDatas;
    private RecipeAdapter mAdapter;
    /**
     * It answers through handleResult or handleError of this screen.
     */
    private SearchRecipePresenter mPresenter;
    /** Comma-separated recipe type ids from the filter; empty shows every type. */
    private String mRecipeTypeIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initListener();
        initEvent();
        // It stays registered for the whole life of the screen rather than only while resumed, so
        // a result posted while the filter screen is on top still reaches onFilterResult.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mPresenter = new SearchRecipePresenter(this);
        mCustomToolBar = bindView(R.id.toolBar_main);
        mSearchView = mCustomToolBar.getSearchView();
        mTxtFilter = bindView(R.id.txt_main_filter);
        mTxtUnit = bindView(R.id.txt_main_unit);
        mRecyclerRecipes = bindView(R.id.recycler_main_recipes);
        mCustomToolBar.hideTitle();
        mCustomToolBar.showSearchView();
        // The first screen after login: no way back, the menu on the right.
        mCustomToolBar.getLeftButton().setVisibility(View.GONE);
        mCustomToolBar.setRightButtonText(getString(R.string.menu_main));

        // This defaults to false, so without a stored choice the label and the adapter start in
        // Fahrenheit.
        boolean isCel = spf.getBoolean("isCel", false);
        mTxtUnit.setText(isCel ? R.string.user_celsius : R.string.user_fehrenheit);
        mDatas = new ArrayList<>();
        // The adapter takes the unit once here; later toggles reach it through setCel in onClick.
        mAdapter = new RecipeAdapter(this, mDatas, isCel);
        mRecyclerRecipes.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerRecipes.setItemAnimator(new DefaultItemAnimator());
        mRecyclerRecipes.addItemDecoration(new RecipesDivider(this, 10));
        mRecyclerRecipes.setAdapter(mAdapter);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_main_fragment, new RecipesFragment()).commit();
    }

    @Override
    public void initListener() {
        mAdapter.setItemRecipesClickListener(new RecipeAdapter.OnItemRecipesClickListener() {
            @Override
            public void onItemRecipesClick(int position, RecipesContent content) {
                Intent intent = new Intent(MainActivity.this, RecipeContentActivity.class);
                // The id is sent as a string, e.g. ID 42 goes as "42".
                intent.putExtra("recipe_id", "" + content.getID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initEvent() {
        mCustomToolBar.getRightButton().setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mTxtFilter.setOnClickListener(this);
        mTxtUnit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, makes a type choice from the filter screen take
        // effect when the user comes back.
        getRecipeData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The filter screen posts the chosen type ids before it closes; the list reloads with them
     * when this screen comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterResult(FilterResultContent content) {
        // The chosen ids are joined with commas, e.g. 3 and 7 give "3,7"; an empty result gives an
        // empty string and clears the filter.
        mRecipeTypeIds = TextUtils.join(",", content.getResult());
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the stored references.
        if (v == mSearchView) {
            startActivity(new Intent(this, RecipeSearchActivity.class));
        } else if (v == mCustomToolBar.getRightButton()) {
            // The popup inflates the same menu as the options menu and passes picks to
            // onOptionsItemSelected, so both paths open the same screens.
            PopupMenu menu = new PopupMenu(this, v);
            menu.inflate(R.menu.menu_main);
            menu.setOnMenuItemClickListener(this::onOptionsItemSelected);
            menu.show();
        } else if (v == mTxtFilter) {
            startActivity(new Intent(this, RecipesFilterActivity.class));
        } else if (v == mTxtUnit) {
            // This flips the stored unit. apply updates the in-memory preferences at once, so the
            // next read of "isCel" already sees the new value; then the label and the adapter
            // follow.
            boolean isCel = !spf.getBoolean("isCel", false);
            spf.edit().putBoolean("isCel", isCel).apply();
            mTxtUnit.setText(isCel ? R.string.user_celsius : R.string.user_fehrenheit);
            mAdapter.setCel(isCel);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_create:
                startActivity(new Intent(this, CreateRecipeActivity.class));
                return true;
            case R.id.menu_main_website:
                startActivity(new Intent(this, RecipesWebsiteActivity.class));
                return true;
            case R.id.menu_main_settings:
                // Both device entries open the same list screen, told apart only by the type
                // extra.
                openDevices(DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
                return true;
            case R.id.menu_main_devices:
                openDevices(DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);
                return true;
            case R.id.menu_main_my_recipes:
                startActivity(new Intent(this, UserRecipesActivity.class));
                return true;
            case R.id.menu_main_news:
                startActivity(new Intent(this, UserNewsActivity.class));
                return true;
            case R.id.menu_main_help:
                startActivity(new Intent(this, UserHelpActivity.class));
                return true;
            case R.id.menu_main_contact:
                startActivity(new Intent(this, ContactWebviewActivity.class));
                return true;
            case R.id.menu_main_logout:
                // The login screen must not log in again by itself with the stored password.
                spf.edit().putBoolean("remember", false).putString("PassWord", "").putString("user", "").apply();
                // This closes every screen in AppManager's stack, this one included, so the login
                // screen starts with nothing left beneath it.
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(this, YJUserLoginActivity.class));
                return true;
        }
        // Other items, such as the up arrow, fall to the base class, which finishes the screen on
        // android.R.id.home.
        return super.onOptionsItemSelected(item);
    }

    private void openDevices(DisplayDevicesActivity.DisplayDevicesActivityType type) {
        Intent intent = new Intent(this, DisplayDevicesActivity.class);
        intent.putExtra("DisplayDevicesActivityType", type);
        startActivity(intent);
    }

    @Override
    public void getRecipeData() {
        // The dialog is shown before the request; a repeated resume while loading keeps the one
        // dialog.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("Name", "");
        // The map holds strings only, so the flag goes as the text "true".
        map.put("isActive", "true");
        // This is sent on every load and stays empty until the filter screen has posted a result.
        map.put("RecipeTypeIds", mRecipeTypeIds);
        // Read on every load: the login stores the user record when the server answers.
        User user = JsonUtil.newInstance().fromJson(spf.getString("user", ""), User.class);
        // When the stored user parses to null, UserId is left out of the request.
        if (user != null) {
            map.put("UserId", "" + user.getID());
        }
        mPresenter.searchRecipeData(map);
    }

    @Override
    public void handleResult(List<RecipesContent> data) {
        // Clearing before adding replaces the rows rather than appending, so an empty result
        // empties the list; notifyDataSetChanged then redraws every row.
        mDatas.clear();
        mDatas.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleError(String errorMessage, int statusCode) {
        // Errors only show a toast; the list keeps the rows of the last good load.
        showToast(errorMessage);
    }
}
