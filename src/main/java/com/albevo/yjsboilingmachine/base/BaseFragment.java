package com.albevo.yjsboilingmachine.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Base of the app's fragments: inflates getLayoutId(), then runs initView, initListener and
 * initEvent in that order; gives a progress dialog, short toasts and readable Gizwits errors.
 */
public abstract class BaseFragment extends Fragment {

    protected ProgressDialog progressDialog;
    // Kept from onAttach, so toasts and error texts still work once the fragment is detached.
    private Context appContext;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initEvent();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        progressDialog = new ProgressDialog(getActivity());
        initView(view);
        initListener();
        initEvent();
        return view;
    }

    public void showShortToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

    public String toastError(GizWifiErrorCode errorCode) {
        return YJGosBaseActivity.errorText(appContext, errorCode);
    }
}
