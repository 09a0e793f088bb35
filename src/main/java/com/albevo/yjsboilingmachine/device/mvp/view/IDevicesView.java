package com.albevo.yjsboilingmachine.device.mvp.view;

/**
 * View of the device list: told when a pull to refresh has finished.
 */
public interface IDevicesView {
    void refreshFinish();
}
