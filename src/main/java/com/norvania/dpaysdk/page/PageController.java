/*
 * Abstract lifecycle contract for the object that manages a PageActivity's pages; create always
 * returns a PageStackManager for the given activity. Subclasses track the current and root pages,
 * react to configuration changes and to string commands carrying a Bundle, and receive the
 * activity's resume, pause, stop, destroy and save-state events. The activity is set once in the
 * constructor and shared with subclasses.
 */
package com.norvania.dpaysdk.page;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 页面管理器，负责管理页面的生命周期
 */
public abstract class PageController {

    /**
     * 创建页面管理器，返回PageController实例
     * @param activity
     * @return
     */
    public static final PageController create(PageActivity activity) {
        return new PageStackManager(activity);
    }
    protected PageActivity activity;

    public PageController(PageActivity activity) {
        this.activity = activity;
    }

    /**
     * 初始化页面管理器
     */
	public abstract void onCreate();

    /**
     * 照管配置改变事件
     * @param newConfig
     */
	public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * 设置当前显示的页面
     * @param page
     */
	public abstract void setCurrentPage(BasePage page);

    /**
     * 处理页面改变请求
     * @param command
     * @param params
     * @return
     */
	public abstract boolean handleCommand(String command, Bundle params);

    /**
     * 获取当前页面
     * @return
     */
	public abstract BasePage getCurrentPage();


    public abstract BasePage getRootPage();

    /**
     * Activity事件通知
     */
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onStop();
	public abstract void onDestroy();
	public abstract void onSaveState();
}
