/*
 * Loads the recipe type list used as filter options and passes it to an IFilterRecipeView.
 * getFilterItems posts a fixed parameter map and logs the parsed result under TAG. On either
 * outcome it hides the view's progress indicator first, then delivers the data or the error
 * together with its code.
 */
package com.albevo.yjsboilingmachine.recipes.mvp.presenter;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.albevo.yjsboilingmachine.entity.FilterContent;
import com.albevo.yjsboilingmachine.http.HttpCallBack;
import com.albevo.yjsboilingmachine.http.HttpClient;
import com.albevo.yjsboilingmachine.recipes.mvp.IFilterRecipeView;
import com.albevo.yjsboilingmachine.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterActivityPresenter {
    /**
     * Log tag taken from the class's simple name.
     */
    public static final String TAG = FilterActivityPresenter.class.getSimpleName();

    private IFilterRecipeView mView;

    public FilterActivityPresenter(IFilterRecipeView mView) {
        this.mView = mView;
    }

    /****
     * GetRecipeTypeList
     * Name=
     * isActive=true
     */
    public void getFilterItems() {
        String baseUrl = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl();
        String filterUrl = baseUrl + "/api/GetRecipeTypeList";
        Map<String, String> params = new HashMap<>();
        // Name is added with a null value and isActive as the string "true", matching the fields
        // listed in the comment above.
        params.put("Name", null);
        params.put("isActive", "true");
        HttpClient.newInstance().post(filterUrl, params, new HttpCallBack<BaseResult<List<FilterContent>>>() {

            @Override
            public void onSuccess(BaseResult<List<FilterContent>> result) {
                Logger.d(TAG, result.toString());
                // Progress is hidden before the data is handed over, so the view's handler runs
                // with the indicator already gone.
                mView.hideProgress();
                mView.handleFilter(result.getData());
            }

            @Override
            public void onError(String error, int code) {
                mView.hideProgress();
                // Unlike the other presenters, the view receives both the message and the numeric
                // code.
                mView.handleError(error, code);
            }
        });
    }
}
