/*
 * Shows a paged, pull-to-refresh list of category-2 posts (the screen titled 跳蚤市场). A popup
 * filters the list by shopType (0 all, 1 出售, 2 求购) and also offers publishing. Loads run on a
 * background thread; plain results post to mHandler and search results to nHandler. Both handlers
 * fold each result into the shared liveInfo and rebuild every row from it. A filter choice, a new
 * search, pull-down or a returned publish first sets liveInfo to null, which starts a fresh list.
 * setStartState must run before setOnClickListen and before any button press, because it creates
 * mLiveLayoutListview and pop.
 */
package com.velronia.juhelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.adapter.LivesAdapter;
import com.velronia.juhelper.javabean.LiveItem;
import com.velronia.juhelper.javabean.LiveLayoutListview;
import com.velronia.juhelper.javabean.LiveOfWork;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.ObjectAdd;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.ModeBaseActivity;

public class ActivityLiveShop extends ModeBaseActivity
        implements View.OnClickListener {

    private Context context;
    private LinearLayout ll_main;
    /**
     * Category code for the layout, the adapter and the detail and publish screens. The two
     * network calls below pass the literal 2 instead.
     */
    private int state = 2;
    private LivesAdapter mLivesAdapter;
    private LiveLayoutListview mLiveLayoutListview;
    /**
     * Combined result of all pages loaded since the last reset. Null means the next successful
     * response becomes the entire list.
     */
    LiveOfWork liveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_liveshop);
        // Reads the fields page and shopType, both 0 at this point, so the first load is page 0 of
        // all posts.
        loadInfo(page, state, shopType);
    }

    @Override
    public String setActionBarTitle() {

        return "跳蚤市场";
    }

    @Override
    public void findViewID() {
        ll_main = (LinearLayout) findViewById(R.id.ll_liveshop_main);

    }

    @Override
    public void setStartState() {

        setStratListViewState();
        // The popup is built here because onClick shows and dismisses pop.
        setPopWindow();
    }

    @Override
    public void setOnClickListen() {

        mLiveLayoutListview.getImageButtonSearch().setOnClickListener(this);
        mLiveLayoutListview.getButtonPub().setOnClickListener(this);
    }

    private void setStratListViewState() {

        // The adapter below is handed this object's getListViewResourec list, which
        // setListViewResourse clears and refills on every result.
        mLiveLayoutListview = new LiveLayoutListview(state, ll_main, this);
        /* 初始化数据资源 */
        mLivesAdapter = new LivesAdapter(this,
                mLiveLayoutListview.getListViewResourec(),
                state);

        mLiveLayoutListview.getListView().setAdapter(mLivesAdapter);
        mLiveLayoutListview.getListView().setPageSize(20);
        mLiveLayoutListview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // positions are offset by one header row; the row after the last item is ignored
                if (position != mLiveLayoutListview.getListViewResourec().size() + 2) {

                    // 传输 动态 ID 和frgment 状态

                    UIHelper.startLiveShopInfo(context,
                            mLiveLayoutListview.getListViewResourec().get(position - 1).getid(),
                            state);

                }

            }
        });

        // Pull-down reloads from page 0 with no search. Pull-up fetches the rows after the last
        // one shown. Both keep the current shopType.
        mLiveLayoutListview.getListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDataFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadUpLoadListView();
            }
        });


    }

    private void loadDataFirst() {
        mLiveLayoutListview.setSearchWord("");
        mLiveLayoutListview.getEditText().setText("");
        liveInfo = null;

        // Unlike onCreate, this passes the current shopType, so a refresh stays within the chosen
        // filter.
        loadInfo(0, state, shopType);
    }

    PopupWindow pop;
    View popview;


    @SuppressWarnings("deprecation")
    private void setPopWindow() {

        popview = LayoutInflater.from(this).inflate(R.layout.live_pop_shophome, null);
        // A fixed 120 × 160 dp box, converted to pixels for this screen's density.
        pop = new PopupWindow(popview, UIHelper.dip2px(this, 120), UIHelper.dip2px(this, 160));
        // An empty background drawable is set together with outside-touchable, so that a tap
        // outside the popup closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        Button tv_all = (Button) popview.findViewById(R.id.livepop_but_all);
        Button tv_sell = (Button) popview.findViewById(R.id.livepop_but_sell);
        Button tv_buy = (Button) popview.findViewById(R.id.livepop_but_buy);
        Button tv_pub = (Button) popview.findViewById(R.id.livepop_but_pub);

        tv_all.setOnClickListener(this);
        tv_sell.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_pub.setOnClickListener(this);


    }

    private void loadInfo(final int page, final int tag, final int shoptag) {
        new Thread() {
            @Override
            public void run() {

                // Blocking network call on a worker thread. The category is sent as the literal 2,
                // and tag is not used.
                LiveOfWork nliveOfShop = ApiConnector.getliveShopList(context, 2, page, shoptag);
                MessageHelper.sendMessage(mHandler, 2, nliveOfShop);
            }
        }.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (((LiveOfWork) msg.obj).getErrorCode() == PublicData.postResultCodeOK) {

                // The stored result is combined with the new page, and the rows are rebuilt from
                // the combined object.
                liveInfo = ObjectAdd.add(liveInfo, (LiveOfWork) msg.obj);
                if (liveInfo != null && liveInfo.getId() != null) {

                    setListViewResourse((LiveOfWork) msg.obj, msg.what);
                }

            } else {
                if (!((LiveOfWork) msg.obj).getErrorMessage().equals("")) {
                    UIHelper.showToastText(((LiveOfWork) msg.obj).getErrorMessage());
                }
                mLiveLayoutListview.getListView().onRefreshComplete();
            }
            UIHelper.hideProgressDialog();
        }

    };

    private void setListViewResourse(LiveOfWork mLiveOfWork, int tag) {

        // The list is emptied and rebuilt from all of liveInfo. Type 1 gets the buy tag; any other
        // value gets the sell tag.
        mLiveLayoutListview.getListViewResourec().clear();

        for (int i = 0; i < liveInfo.getId().length; i++) {


            LiveItem liveItem = new LiveItem();

            if (liveInfo.getType()[i] == 1) {
                liveItem.setimageDrawable(getResources().getDrawable(R.drawable.img_live_buytag));
            } else {
                liveItem.setimageDrawable(getResources().getDrawable(R.drawable.img_live_selltag));
            }

            liveItem.setBgDrawable(getResources().getDrawable(R.drawable.live_work_item_bg));
            liveItem.setTitle(liveInfo.getTitle()[i]);

            // The money value is stored in the author slot of the row.
            liveItem.setAuthor(liveInfo.getMoney()[i]);
            liveItem.setDate(liveInfo.getPubtime()[i]);
            liveItem.setid(liveInfo.getId()[i]);
            mLiveLayoutListview.getListViewResourec().add(liveItem);
        }

        mLivesAdapter.addItems(mLiveLayoutListview.getListViewResourec());
        mLivesAdapter.notifyDataSetChanged();

        // Only the newest batch is counted, not the total. For example, 20 rows followed by a page
        // of 5 passes 5.
        int count = 0;

        if (mLiveOfWork != null && mLiveOfWork.getId() != null) {
            count = mLiveOfWork.getId().length;
        }
        mLiveLayoutListview.getListView().onRefreshComplete(count, true);


    }

    private void loadInfoSearch(final int page, final String searchWord, final int tag, final int shoptag) {
        new Thread() {
            @Override
            public void run() {
                // Search variant of loadInfo. It also sends searchWord and posts to nHandler.
                LiveOfWork nliveOfShopInfo = ApiConnector.getlivesShopList(context, 2, page, shoptag, searchWord);
                MessageHelper.sendMessage(nHandler, 2, nliveOfShopInfo);
            }
        }.start();
    }

    private Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same handling as mHandler, so search pages are combined into liveInfo in the same
            // way.
            if (((LiveOfWork) msg.obj).getErrorCode() == PublicData.postResultCodeOK) {

                liveInfo = ObjectAdd.add(liveInfo, (LiveOfWork) msg.obj);
                if (liveInfo != null && liveInfo.getId() != null) {

                    setListViewResourse((LiveOfWork) msg.obj, msg.what);
                }

            } else {
                if (!((LiveOfWork) msg.obj).getErrorMessage().equals("")) {
                    UIHelper.showToastText(((LiveOfWork) msg.obj).getErrorMessage());
                }
                mLiveLayoutListview.getListView().onRefreshComplete();
            }
            UIHelper.hideProgressDialog();
        }

    };
    /**
     * page is read only by onCreate. The loading methods use their own parameter or local of the
     * same name, so this field stays 0.
     */
    int page = 0;
    /**
     * Current filter code: 0 all, 1 出售, 2 求购. It is set from the popup and sent with every
     * request.
     */
    int shopType = 0;

    private void loadUpLoadListView() {
        int index = mLiveLayoutListview.getListViewResourec().size();
        // This local shadows the field. It becomes the id of the last row shown, or 0 when the
        // list is empty.
        int page = 0;
        if (index > 0) {

            page = mLiveLayoutListview.getListViewResourec().get(index - 1).getid();
        }

        // The search continues only while a search word is stored and the box is not empty.
        if (!mLiveLayoutListview.getSearchWord().equals("") &&
                !mLiveLayoutListview.getEditText().getText().toString().equals("")) {

            mLiveLayoutListview.getEditText().setText(mLiveLayoutListview.getSearchWord());
            mLiveLayoutListview.getEditText().setSelection(mLiveLayoutListview.getSearchWord().length());
            loadInfoSearch(page, mLiveLayoutListview.getSearchWord(), state, shopType);
        } else {

            loadInfo(page, state, shopType);
        }

    }
    /**
     * Same branch as loadUpLoadListView() but with the cursor given by the caller. The filter
     * buttons pass 0 to restart the list.
     */
    private void loadUpLoadListView(int page) {
        if (!mLiveLayoutListview.getSearchWord().equals("") &&
                !mLiveLayoutListview.getEditText().getText().toString().equals("")) {

            mLiveLayoutListview.getEditText().setText(mLiveLayoutListview.getSearchWord());
            mLiveLayoutListview.getEditText().setSelection(mLiveLayoutListview.getSearchWord().length());
            loadInfoSearch(page, mLiveLayoutListview.getSearchWord(), state, shopType);
        } else {

            loadInfo(page, state, shopType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_ib_serch:
                // A new search drops earlier pages, keeps the current shopType and starts at
                // cursor 0.
                UIHelper.showProgressDialog(context, "正在加载...");
                liveInfo = null;
                loadInfoSearch(0, mLiveLayoutListview.getEditText().getText().toString(), state, shopType);
                // Saves the word so that pull-up and filter changes keep searching for it.
                mLiveLayoutListview.setSearchWord(mLiveLayoutListview.getEditText().getText().toString());
                break;
            case R.id.live_but_pub:

                // On this screen the publish button toggles the popup instead of publishing
                // directly; the popup appears 2 px below the button.
                if (pop.isShowing()) {

                    pop.dismiss();
                } else {

                    pop.showAsDropDown(v, 0, 2);
                }

                break;
            case R.id.livepop_but_all:
                // Each filter button sets shopType, relabels the button, closes the popup,
                // discards earlier pages and reloads from 0. An active search is kept if the box
                // still holds text.
                shopType = 0;
                mLiveLayoutListview.getTextPub().setText("全部");
                pop.dismiss();

                liveInfo = null;

                loadUpLoadListView(0);
                break;
            case R.id.livepop_but_sell:
                shopType = 1;
                mLiveLayoutListview.getTextPub().setText("出售");
                pop.dismiss();

                liveInfo = null;

                loadUpLoadListView(0);

                break;
            case R.id.livepop_but_buy:
                shopType = 2;
                mLiveLayoutListview.getTextPub().setText("求购");
                pop.dismiss();


                liveInfo = null;

                loadUpLoadListView(0);

                break;
            case R.id.livepop_but_pub:
                // The popup closes before the checks. Publishing then needs a network connection
                // and a logged-in user; otherwise a toast is shown and, if not logged in, the
                // login screen opens.
                pop.dismiss();
                if (!HttpRequest.isNetworkConnected(context)) {
                    UIHelper.showToastText("网络无连接,请检查网络状况！");

                } else {

                    if (!((AppGlobalContext) context.getApplicationContext()).isLogin()) {

                        UIHelper.showToastText("请先登录");
                        UIHelper.startUserLogin(context);
                    } else {

                        UIHelper.startLiveInfoPub(context, state);
                    }
                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An OK result for the publish request reloads from the first page, keeping the current shopType.
        if (requestCode == PublicData.LIVE_PUB_REQUEST && resultCode == Activity.RESULT_OK) {

            loadDataFirst();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
