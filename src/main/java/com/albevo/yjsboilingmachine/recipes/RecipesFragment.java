/*
 * Shows the recipes page layout, whose guide button opens GuideActivity; initView binds the button
 * and initEvent makes this fragment its click listener.
 */
package com.albevo.yjsboilingmachine.recipes;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.albevo.yjsboilingmachine.MainActivity;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.BaseFragment;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.guide.GuideActivity;

public class RecipesFragment extends BaseFragment implements View.OnClickListener {

    private User user;
    private MainActivity mActivity;
    private boolean isRefresh = false;
    private volatile boolean isShow = false;
    private Button btn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recipes;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {
        // Dereferences btn, so initView must have bound it before this runs.
        btn.setOnClickListener(this);
    }

    @Override
    protected void initView(View rootView) {
        btn = rootView.findViewById(R.id.guidebutton);
    }

    @Override
    public void onClick(View v) {
        // Only the guide button is handled here; clicks from any other view routed to this
        // listener do nothing.
        if (v.getId() == R.id.guidebutton){
            startActivity(new Intent(getActivity(),GuideActivity.class));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once the fragment leaves its host.
        mActivity = null;
    }
}
