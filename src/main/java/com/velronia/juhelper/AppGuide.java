/*
 * Shows guide pages once for each new app version. shouldGuide compares the current version code
 * with one stored in the default shared preferences. finishGuide, reached from the start button on
 * the last page, stores the current code and opens the home screen, so the guide comes back only
 * after the version code rises. The pages are inflated once into pageViews, which
 * NavigationPageAdapter serves to the ViewPager.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.GuidePointContainer;

import java.util.ArrayList;

/**
 * 引导页，新版本第一次启动时显示。
 */
public class AppGuide extends Activity {
    /**
     * shouldGuide reads the same key as the literal "lastVersion", so both spellings must stay
     * equal.
     */
    private static final String KEY_LAST_VERSION_CODE = "lastVersion";
    private static final int PAGE_COUNT = 4;

    private ImageView[] imageViews;
    private GuidePointContainer pointsContainer;
    private ViewPager viewPager;
    /**
     * The adapter reads this list directly, so its order is the page order.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    private int[] mResPageContent = {
            R.layout.app_guide_page_content1,
            R.layout.app_guide_page_content2,
            R.layout.app_guide_page_content3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_guide);

        // Must run before the adapter is set, because getCount reads pageViews.size().
        initPageViews();

        viewPager = (ViewPager) findViewById(R.id.guidePagers);
        viewPager.setAdapter(new NavigationPageAdapter());
        viewPager.setOnPageChangeListener(new NavigationPageChangeListener());
    }

    private void initPageViews() {
        LayoutInflater inflater = getLayoutInflater();
        View page01 = inflater.inflate(R.layout.app_guide_page_content1, null);
        View page02 = inflater.inflate(R.layout.app_guide_page_content2, null);
        View page03 = inflater.inflate(R.layout.app_guide_page_content3, null);

        // The start button on the third page is where completion is recorded and the home screen
        // opened.
        View startView = page03.findViewById(R.id.but_start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishGuide();
            }
        });

        pageViews.add(page01);
        pageViews.add(page02);
        pageViews.add(page03);
    }

    private void finishGuide() {
        AppGlobalContext context = AppGlobalContext.getGlobalContext();
        SharedPreferences pre = PreferenceManager
                .getDefaultSharedPreferences(context);
        // commit writes synchronously, so the new version code is stored before the home activity
        // starts.
        pre.edit().putInt(KEY_LAST_VERSION_CODE, context.getAppVersionCode())
                .commit();

        UIHelper.startHomeActivity(this);
        finish();
    }

    public static boolean shouldGuide() {
        AppGlobalContext context = AppGlobalContext.getGlobalContext();
        SharedPreferences pre = PreferenceManager
                .getDefaultSharedPreferences(context);
        // The default 0 stands for a guide never shown, so any real version code of 1 or more
        // shows it. For example, stored 3 and current 4 give true, while stored 4 and current 4
        // give false.
        int lastVersionCode = pre.getInt("lastVersion", 0);
        int curVersionCode = context.getAppVersionCode();
        if (curVersionCode > lastVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 页面适配器
     */
    class NavigationPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page views are used as their own keys, matching the views returned by
            // instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(pageViews.get(position));
        }
    }

    /**
     * 页面变更事件监听器
     */
    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
        }
    }
}
