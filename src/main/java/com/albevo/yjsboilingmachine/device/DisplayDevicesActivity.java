/*
 * Shows a DeviceFragment in a container placed below a tab strip, adding it only after the strip
 * has been measured. onCreate binds views, builds listeners, wires clicks, then reads the launch
 * mode from the intent. The mode decides the right toolbar button and whether a Transfer comes
 * from the intent. Both back presses and the left button finish through AppManager, which also
 * registers this activity.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.MainActivity;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.guide.Transfer;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.CustomToolBar;

import java.util.Timer;
import java.util.TimerTask;

public class DisplayDevicesActivity extends YJGosBaseActivity implements IBaseListener, View.OnClickListener {

	// init views
	private LinearLayout mContentContainer;
	private CoordinatorLayout mMainView;
	private CustomToolBar mCustomToolBar;
	private LinearLayout mTabsContainer;
	private RelativeLayout mLeftButton;
	private RelativeLayout mRightButton;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
	private TextView mSearchView;
	private View statusBarView;
	
	// fragment and the dialogs
	private FragmentManager mFragmentManager;
	private DialogFragment exitDialog;
	private PopupWindow mRightMenu;
	private DeviceFragment mDeviceFragment;

	// the debugging tag
	public static final String TAG = MainActivity.class.getSimpleName();

	private User user;
	
	/**
	 * Stays SETTING when the "DisplayDevicesActivityType" extra is absent; only SETTING lets the
	 * right button open ConnectWifiActivity.
	 */
	public DisplayDevicesActivityType type = DisplayDevicesActivityType.SETTING;
	
	/**
	 * Zero-filled default, replaced from the "transfer" extra only in COOKINGGUIDE mode.
	 */
	public Transfer transfer = new Transfer(0, 0, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_devices);
		AppManager.getAppManager().addActivity(this);
		// initListener needs the views bound here, and must run before initEvent, which registers
		// mGlobalLayoutListener; otherwise that field would still be null.
		initView();
		initListener();
		initEvent();
		if(getIntent().getSerializableExtra("DisplayDevicesActivityType") != null){
			type = (DisplayDevicesActivityType) getIntent().getSerializableExtra("DisplayDevicesActivityType");
		}
		// CHOOSEDEVICE has no case, so it keeps the toolbar as laid out.
		switch (type) {
			case SETTING:
				mCustomToolBar.setRightButtonText("");
				mCustomToolBar.setRightButtonDrawable(getResources().getDrawable(R.drawable.icon_device_content_add));
				break;
			case COOKINGGUIDE:
				transfer = (Transfer) getIntent().getSerializableExtra("transfer");
				break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initView() {
		mContentContainer = bindView(R.id.ll_main_container);
		mMainView = bindView(R.id.coordintaorLayout);
		mCustomToolBar = bindView(R.id.toolBar_main);
		mTabsContainer = bindView(R.id.ll_tab_container);
		mLeftButton = mCustomToolBar.getLeftButton();
		mRightButton = mCustomToolBar.getRightButton();
		mSearchView = mCustomToolBar.getSearchView();
		// set the status_bar height
		if (findViewById(R.id.status_bar_bg_view) != null) {
			statusBarView = bindView(R.id.status_bar_bg_view);
			ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
			lp.height = getStatusBarHeight(this);
		}
	}

	@Override
	public void initEvent() {
		mMainView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
	}
	
	/**
	 * Called once from the tab strip's layout listener, after the content container has been
	 * offset. The fragment is added hidden, then shown in a second transaction; the toolbar ends
	 * with the title shown and search hidden.
	 */
	private void initFragment() {
		mFragmentManager = getSupportFragmentManager();
		if (mDeviceFragment == null) {
			mDeviceFragment = new DeviceFragment();
		}
		mFragmentManager.beginTransaction().add(R.id.ll_main_container, mDeviceFragment).hide(mDeviceFragment).commit();
		mFragmentManager.beginTransaction().show(mDeviceFragment).commit();
		mCustomToolBar.showSearchView();
		mCustomToolBar.hideTitle();
		mCustomToolBar.hideSearchView();
		mCustomToolBar.showTitle();
	}

	@Override
	public void initListener() {
		// main view
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Clears the root padding on KITKAT and later; the listener then removes itself,
				// so this happens on the first layout only.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Logger.d("mMainConTainerViewTree", "StatusBarhei====" + getStatusBarHeight(DisplayDevicesActivity.this));
					mMainView.setPadding(0, 0, 0, 0);
				}
				mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		};
		mTabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Puts the content container directly under the tab strip: a 120 px strip gives a
				// 120 px top margin, and the container fills the remaining height.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentContainer.getLayoutParams();
				lp.setMargins(0, mTabsContainer.getHeight(), 0, 0);
				lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				mContentContainer.setPadding(0, 0, 0, 0);
				mContentContainer.requestLayout();
				// Removed before initFragment so the fragment is added on the first layout pass
				// only.
				mTabsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				initFragment();
			}
		});
	}
	
	private boolean isExit = false;
	Timer tExit = null;
	@Override
	public void onBackPressed() {
			exitBy2Click();
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first press shows a hint and schedules a reset of isExit after 2000 ms; a second
		// press inside that window cancels the timer and finishes. Presses at 0 s and 1.5 s exit;
		// presses at 0 s and 2.5 s only show the hint twice.
		if (!isExit) {
			isExit = true;
			showToast(getString(R.string.base_double_click));
			if(tExit == null){
				tExit = new Timer();
			}
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			if (tExit != null) {
				tExit.cancel();
			}
			
			AppManager.getAppManager().finishActivity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Exits at once without the double-press check, cancelling any pending reset first.
		case R.id.rl_left_button:
			if (tExit != null) {
				tExit.cancel();
			}
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.rl_right_button:
			if(type == DisplayDevicesActivityType.SETTING){
				startActivity(new Intent(this , ConnectWifiActivity.class));
			}
			break;
		default:
			break;
		}
		
	}
	
	public static enum DisplayDevicesActivityType{
		SETTING,CHOOSEDEVICE,COOKINGGUIDE
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume");
		// Clears the search text whenever the activity returns to the foreground.
		mSearchView.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
