/*
 * Shows the communities of the current city as a list sorted by pinyin and lets the user jump by
 * letter or search by name. gainDatas checks the network and fetches the list. httpListener hands
 * HTTP 200 replies to apiRequestListener, which fills mAllCities and builds the adapters. Typing
 * in the search box filters mAllCities into mResultCities, which a second list shows over the full
 * list. A pick either stores the community in the Session or posts it on the EventBus, depending
 * on the screen that opened this one, and then closes the activity.
 */
package com.mimerel.propertyowner.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.EventCommunity;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.PreferenceManager;
import com.mimerel.propertyowner.pickcity.CityListAdapter;
import com.mimerel.propertyowner.pickcity.ResultListAdapter;
import com.mimerel.propertyowner.response.CommunityBean;
import com.mimerel.propertyowner.response.CommunityListTools;
import com.mimerel.propertyowner.sortlist.CharacterParsert;
import com.mimerel.propertyowner.sortlist.PinyinComparator;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.mimerel.propertyowner.views.SideLetterBar;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 选择社区
 * @classname CityPickerActivity
 */

public class CityPickerActivity extends ErrorActivity {

    private EditText searchBox;
    private ImageView clearBtn;
    private ViewGroup emptyView;


    private ListView mListView;
    private SideLetterBar mLetterBar;
    private ListView mResultListView;

    private CityListAdapter mCityAdapter;
    private ResultListAdapter mResultAdapter;

    /**
     * The full community list from the server, which is the source for both the main list and
     * search filtering.
     */
    private List<CommunityBean> mAllCities = new ArrayList<>();
    /**
     * The current search matches; the clear button sets this to null, and the next non-empty
     * keyword creates a fresh list.
     */
    private List<CommunityBean> mResultCities = new ArrayList<>();

    private CharacterParsert characterParser;//汉字转换成拼音的类
    private PinyinComparator pinyinComparator;//根据拼音来排列ListView里面的数据类


    private String value_communityName;
    /**
     * Picks what method_item does with a selection; getInt yields 0 when the extra is absent.
     */
    private int value_jumpfrom_where;


    private Session mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.get(this);
        characterParser = CharacterParsert.getInstance();
        pinyinComparator = new PinyinComparator();
        // Extras must be read before initViews, because the toolbar title depends on
        // value_communityName.
        processExtraData();
        initloading();
        initViews();
        gainDatas();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.setIntent(intent);
        // Refreshes the two extra values so the next pick follows the new intent's origin; if the
        // new intent has no extras, the old values stay.
        processExtraData();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches the session each time the screen resumes, so method_item writes to the
        // current session object.
        mSession = Session.get(this);
    }

    private void processExtraData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            //从哪里跳转过来的
            value_communityName = bundle.getString("extra_jumpfrom_communityname");
            value_jumpfrom_where = bundle.getInt("extra_jumpfrom_where");
        }
    }


    /**
     * Returns an empty list for an empty filter. Otherwise a community matches when its name
     * contains filterStr or its pinyin form starts with it, both compared case-sensitively. For
     * example, with the filter "ab", a name containing "ab" is kept even if its pinyin does not
     * start with "ab". The matches are then sorted with the same comparator as the full list.
     */
    private List<CommunityBean> filterData(String filterStr) {//搜索匹配
        int index;
        List<CommunityBean> mSortList = new ArrayList<>();

        if (!TextUtils.isEmpty(filterStr)) {

            mSortList.clear();
            for (CommunityBean sortModel : mAllCities) {
                String name = sortModel.getCommunityName();
                index = name.indexOf(filterStr.toString());

                if (index != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {

                    mSortList.add(sortModel);
                }
            }

            Collections.sort(mSortList, pinyinComparator);
        }
        return mSortList;
    }


    private void initData() {//填充数据

        // Sorting must happen before the adapter is built, since getLetterPosition relies on this
        // order to find where each letter starts.
        Collections.sort(mAllCities, pinyinComparator);//需要传入排序好的数据

        mCityAdapter = new CityListAdapter(this, mAllCities);
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CommunityBean city) {
                method_item(city);
            }

            @Override
            public void onLocateClick() {

            }
        });
        mListView.setAdapter(mCityAdapter);

        // Starts with no data; afterTextChanged supplies results through changeData.
        mResultAdapter = new ResultListAdapter(this, null);
        mResultListView.setAdapter(mResultAdapter);
    }

    @Override
    protected void onClickNodata(View view) {
        // The no-data retry simply repeats the full fetch.
        gainDatas();
    }

    @Override
    protected void initViews() {
        RelativeLayout toolbar_layoutback = findViewById(R.id.toolbar_layoutback);
        toolbar_layoutback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        if (!TextUtils.isEmpty(value_communityName)) {
            toolbar_title.setText("选择社区" + "(" + value_communityName + ")");

        } else {
            toolbar_title.setText("选择社区");

        }

        mListView = findViewById(R.id.listview_all_city);

        TextView letter_overlay = findViewById(R.id.tv_letter_overlay);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(letter_overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The letter bar can be touched before the first successful load, when there is no
                // adapter yet, so those touches are ignored.
                if (mCityAdapter != null) {
                    // Scrolls the main list to the first entry of the touched letter.
                    int position = mCityAdapter.getLetterPosition(letter);
                    if (mListView != null) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
        searchBox = findViewById(R.id.et_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString();
                // Clearing the text hides the clear button, the empty view and the result list,
                // which shows the full list again.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);

                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    // The result list is reused: it is emptied, or created again if the clear
                    // button set it to null, before the new matches are added.
                    if (mResultCities != null && !mResultCities.isEmpty()) {
                        mResultCities.clear();
                    }
                    if (mResultCities == null) {
                        mResultCities = new ArrayList<>();
                    }
                    mResultCities.addAll(filterData(keyword));
                    // With no matches only the empty view is shown; the adapter is not updated, so
                    // it keeps its previous items underneath.
                    if (mResultCities == null || mResultCities.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(mResultCities);
                    }
                }
            }
        });
        // These views are looked up after the TextWatcher is registered, which still works because
        // the watcher only runs on later edits.
        emptyView = findViewById(R.id.empty_view);

        mResultListView = findViewById(R.id.listview_search_result);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Takes the item from the result adapter because this list shows search matches,
                // not the full list.
                method_item(mResultAdapter.getItem(position));

            }
        });
        clearBtn = findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged with empty text, which already hides the views;
                // the next lines repeat that and also drop the result list.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                mResultCities=null;
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key; either one
                // only hides the soft keyboard, since filtering already happens while typing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //.getCurrentFocus获得当前页面的焦点，如果页面中没有可获得焦点的控件，
                    //那么该方法返回值为空
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(CityPickerActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchBox.getText().toString().trim();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * When opened from the home page, the chosen community is stored in the Session. When opened
     * from house authentication, it is posted as an EventCommunity for the listening screen. For
     * any other origin, nothing is saved. The screen closes in every case.
     */
    private void method_item(CommunityBean communityBean) {
        if (value_jumpfrom_where == ConstantApi.VALUE_JUMPFROM_HOMEPAGE) {
            mSession.setCommunityName(communityBean.getCommunityName());
            mSession.setCommunityPickingAddress(communityBean.getPickingAdd());
            mSession.setCommunityAddress(communityBean.getAddress());
            mSession.setCommunityTelephone(communityBean.getTelephone());
            mSession.setCommunityId(communityBean.getCommunityId());
        } else if (value_jumpfrom_where == ConstantApi.VALUE_JUMPFROM_HOUSEAUTH) {
            EventCommunity event = new EventCommunity(ConstantApi.EVENTBUS_HOUSEAUTH);
            event.setCommunityId(communityBean.getCommunityId());
            event.setCommunityName(communityBean.getCommunityName());
            EventBus.getDefault().post(event);
        }
        methodBack();
    }


    /**
     * 获取数据
     */
    @Override
    protected void gainDatas() {
        // Without a connection no request is sent and the network error view is shown.
        if (NetworkUtils.isConnected()) {
            getServerDatas();
        } else {
            netWorkError();
        }
    }

    private void getServerDatas() {
        // A city id saved in preferences under "p_cityid" takes priority; the session's city id is
        // used only when that is empty.
        String cityid = PreferenceManager.getInstance().getSaveStringData("p_cityid", "");
        if (TextUtils.isEmpty(cityid)) {
            cityid = mSession.getCityId();
        }
        // The city id is added to the community endpoint as the last path part of the URL.
        Request<JSONObject> mRequest = NoHttp.createJsonObjectRequest(Constants.getInstance().getCommunityByCityId() + "/" + cityid, RequestMethod.GET);
        startRequest(ConstantApi.WHAT_GETCOMMUNITYBYCITYID, mRequest, httpListener, true, true);
    }

    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            if (what == ConstantApi.WHAT_GETCOMMUNITYBYCITYID) {
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_GETCOMMUNITYBYCITYID) {
                CommunityListTools tools = CommunityListTools.getCommunityListTools(response.get().toString());
                if (tools != null) {
                    int code = tools.getCode();
                    String message = tools.getMessage();
                    // A business code of 20000 means success; any other code is passed to onError
                    // together with the server message.
                    if (code == 20000) {
                        // Calls onStart here to hide the loading view only once a successful reply
                        // has arrived.
                        onStart(what);
                        ArrayList<CommunityBean> data = tools.getData();
                        if (data != null) {
                            if (!data.isEmpty()) {
                                // Replaces the old list instead of appending to it, so a retry
                                // does not duplicate communities.
                                if (!mAllCities.isEmpty()) {
                                    mAllCities.clear();
                                }
                                mAllCities.addAll(data);
                                // Rebuilds both adapters from the sorted list on each successful
                                // load.
                                initData();
                                if (mCityAdapter != null) {
                                    mCityAdapter.notifyDataSetChanged();
                                }


                            } else {
                                // An empty list from the server is shown the same way as a network
                                // error. A null list changes nothing and leaves the loading state
                                // as it was.
                                netWorkError();
                            }

                        }

                    } else {
                        apiRequestListener.onError(what, code, message);
                    }
                } else {
                    // A reply that could not be parsed into CommunityListTools only shows a toast.
                    CommUtils.displayToastShort(CityPickerActivity.this, "连接失败，请稍后重试");
                }
            }
        }

        @Override
        public void onError(int what, int code, String error) {
            CommUtils.onError(true, CityPickerActivity.this, code, error);
        }
    };
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            // Only HTTP 200 is parsed; any other status shows the network error view without
            // reading the body.
            if (response.getHeaders().getResponseCode() == 200) {//连接服务器成功
                apiRequestListener.onSuccess(what, response);
            } else {
                CityPickerActivity.this.netWorkError();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            CommUtils.onFailed(CityPickerActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }

    };

    @Override
    protected int getContentViewId() {
        return R.layout.citypickeractivity;
    }


    @Override
    protected void methodBack() {
        // Hides the soft keyboard first so it does not stay open over the screen underneath.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
        // Finishes every open instance of this activity class, not only the current one.
        ActivityUtils.finishActivity(CityPickerActivity.class);
    }

    @Override
    protected void initToolBar(ToolbarHelper helper) {

    }
}
