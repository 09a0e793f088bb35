/*
 * Config-base activity whose three setup hooks are left empty, so it adds no behaviour of its own.
 */
package com.albevo.yjsboilingmachine.device;

import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosConfigBaseActivity;

public class DeviceShareCaptureActivity extends YJGosConfigBaseActivity implements IBaseListener {

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {

    }
}
