/*
 * Abstract activity that drives its setup hooks from setContentView: once the layout is set,
 * findViewID, setStartState and setOnClickListen run in that order, so views are looked up before
 * state or listeners use them. The title comes from setActionBarTitle through setupTitle, and the
 * data hooks return null unless a subclass overrides them.
 */
package com.velronia.juhelper.widget;

import java.util.HashMap;

/**
 * 适用于列表模块的抽象Activity
 */
public abstract class ModeBaseActivity extends BaseActivity {
    /**
     * 为Activity注入布局文件中的控件，这些控件通常是与业务操作有关
     */
    public abstract void findViewID();

    /**
     * 设置Activity初始状态
     */
    public abstract void setStartState();

    /**
     * 设置点击
     */
    public abstract void setOnClickListen();

    /**
     * 设置Actionbar标题
     * 
     * @return 标题
     */
    public abstract String setActionBarTitle();

    /**
     * 具体的操作数据
     * 
     * @param cur_page
     */
    public HashMap<String, Object> opreateData(int cur_page, String catalog) {
        // Default returns null; subclasses override whichever overload they need.
        return null;
    }

    /**
     * 具体的操作数据
     * 
     * @param cur_page
     */
    public HashMap<String, Object> opreateData(int cur_page) {
        return null;
    }

    /**
     * 设置数据
     */
    public Object operatData() {
        return null;
    }

    @Override
    protected String setupTitle() {
        return setActionBarTitle();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set first so that findViewID can find the views in it.
        super.setContentView(layoutResID);
        findViewID();
        setStartState();
        setOnClickListen();
    }

}
