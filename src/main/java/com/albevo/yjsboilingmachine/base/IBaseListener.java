package com.albevo.yjsboilingmachine.base;

/**
 * Setup contract for a screen, with separate hooks to build views, attach listeners and start
 * events.
 */
public interface IBaseListener {
    /**
     * 初始化控件
     */
    void initView();

    /**
     * 初始化监听器
     */
    void initListener();

    /**
     * 初始化事件
     */
    void initEvent();
}
