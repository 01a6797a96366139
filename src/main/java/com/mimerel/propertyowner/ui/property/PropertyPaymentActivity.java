/*
 * Shows the pending property fees for a house as a paged, pull-to-refresh list and lets the owner
 * tick rows and go on to pay them. Each request posts a house id and a cursor: the id of the last
 * row already loaded. Loaded rows are appended to one shared list. Each row's checked flag (1 or
 * 0) drives both the select-all checkbox and the total shown in the bottom bar. Choosing a room
 * (reported back over RxBus) or a submitted-payment event (over EventBus) clears the list and
 * loads it again from the start. "Next" hands the ticked ids and their total to the payment
 * screen.
 */
package com.mimerel.propertyowner.ui.property;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.PropertyPaymentAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.EventPaymentSubmint;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.PropertyPaymentBean;
import com.mimerel.propertyowner.response.PropertyPaymentTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.ui.home.HomeTabActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fields are shared by the anonymous listeners below. The list, the cursor and the select-all flag
 * must be reset together, which the refresh, reload and room-change paths each do in the same
 * order.
 */
public class PropertyPaymentActivity extends ErrorActivity {

    @BindView(R.id.buttonnextround)
    RoundTextView buttonNext;
    /**
     * Looked up by hand in initViews, not bound by annotation, so it is null until initViews has
     * run.
     */
    private SmartRefreshLayout refreshLayoutInProperptyMent;
    @BindView(R.id.imageViewUnSelectquanxuan)
    CheckBox imageViewUnSelectQuanXuan;
    private RecyclerView recyclerViewPayment;

    @BindView(R.id.layoutbuttoncontent)
    RelativeLayout layoutButtonContent;
    @BindView(R.id.relacontentquanxuan)
    RelativeLayout relaContentQuanXuan;
    @BindView(R.id.textviewamount)
    TextView textviewamount;

    private TextView textviewRoom;

    private AlertView mAlertView;

    /**
     * Mirrors the select-all checkbox. chooseAllItem flips it, and unChooseAllItem clears it
     * whenever any row is left unticked.
     */
    private boolean isSelectAll;

    /**
     * Text of the footer that getFooterView builds when a page comes back empty or the first load
     * fails.
     */
    private String messageNull="暂无待缴费用~";

    /**
     * Read from the launching intent. It stays 0 when there are no extras, and checkFinish
     * compares it on exit.
     */
    private int jumpFromFlag;

    /**
     * Request parameters. houseIdPass is the chosen room's house id and stays empty until a room
     * is picked. housePaymentIdPass is the paging cursor. Every path that clears the list also
     * empties the cursor, so the next request is sent without one.
     */
    private String houseIdPass="";
    private String housePaymentIdPass="";

    private CompositeDisposable mCompositeDisposable;

    private Session mSession;

    /**
     * Every page received is appended here. This same list is given to the adapter when it is
     * built, and each row's checked value (1 ticked, 0 not) is what the total and the "next"
     * button read.
     */
    private ArrayList<PropertyPaymentBean> mDataResources = new ArrayList<>();

    private PropertyPaymentAdapter propertyPaymentAdapter;

    /**
     * Keeps the header checkbox, isSelectAll and the total in step. The list's item click calls it
     * after each toggle, and so do the select-all row and the reset paths.
     */
    private ChooseListener chooseListener = new ChooseListener() {

        @Override
        public void chooseAllItem() {

            // Until initViews has built the adapter, tapping select-all does nothing.
            if(propertyPaymentAdapter!=null) {
                if (!isSelectAll) {
                    //恢复被选择
                    isSelectAll = true;
                    imageViewUnSelectQuanXuan.setChecked(true);
                    propertyPaymentAdapter.selectedAll();
                    // The total is summed after the adapter call, so it counts whatever checked
                    // flags selectedAll leaves on the rows.
                    method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));
                } else if (isSelectAll) {
                    isSelectAll = false;
                    imageViewUnSelectQuanXuan.setChecked(false);
                    propertyPaymentAdapter.unSelectedAll();
                    method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));
                }
            }
        }

        // Only the flag and the checkbox are cleared here. Row flags are left as they are, so the
        // total that is recomputed still sums any rows that remain ticked.
        @Override
        public void unChooseAllItem() {
            isSelectAll = false;
            imageViewUnSelectQuanXuan.setChecked(false);
            method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));
        }

    };

    private HttpListener<JSONObject> httpListener=new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {

            // Only HTTP 200 is passed on to apiRequestListener. Any other code reaching onSucceed
            // is handled as a failed request.
            if(response.getHeaders().getResponseCode()==200) {

                apiRequestListener.onSuccess(what,response);
            }else{
                onFailed(what,response);
            }
        }

        // Also reached from onSucceed for any status other than 200. If nothing is loaded yet, the
        // button bar is hidden, load-more is turned off and the no-data page is shown before the
        // common failure handling runs.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

            if(what==ConstantApi.WHAT_GETPROPERTYPAYMENTLIST && mDataResources.isEmpty()){

                setEnableLoadmore(refreshLayoutInProperptyMent,false);
                CommUtils.setViewGone(layoutButtonContent);
                CommUtils.checkCurrently(PropertyPaymentActivity.this,R.drawable.errorjiaofei,
                        "目前暂无数据",
                        "目前暂无数据");


            }
            CommUtils.onFailed(PropertyPaymentActivity.this, ConstantApi.ONFAILED_PAGE, response);
        }
    };

    private ApiRequestListener apiRequestListener=new ApiRequestListener() {
        // Called from onSuccess below once the server code is 20000. It switches off the loading
        // view, shows the button bar and turns load-more back on.
        @Override
        public void onStart(int what) {

            if(what==ConstantApi.WHAT_GETPROPERTYPAYMENTLIST) {

                loadingGone();

                CommUtils.setViewVisible(layoutButtonContent);

                setEnableLoadmore(refreshLayoutInProperptyMent,true);


            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {

            if(what==ConstantApi.WHAT_GETPROPERTYPAYMENTLIST) {

                // The whole body is parsed from its string form. A null result skips all handling,
                // so the screen stays as it was.
                PropertyPaymentTools propertyPaymentTools = PropertyPaymentTools.getPropertyPaymentTools(response.get().toString());

                if(propertyPaymentTools!=null){

                    int code=propertyPaymentTools.getCode();
                    String message=propertyPaymentTools.getMessage();
                    // 20000 is the only code treated as success. Any other code, together with the
                    // server's message, goes to onError.
                    if(code==20000) {

                        onStart(what);
                        ArrayList<PropertyPaymentBean> datas= propertyPaymentTools.getData();
                        if(datas!=null){
                            if(!datas.isEmpty()){

                                // Pages accumulate rather than replace. Only the refresh, reload
                                // and room-change paths clear the list.
                                mDataResources.addAll(datas);

                                if(propertyPaymentAdapter!=null) {

                                    propertyPaymentAdapter.removeAllFooterView();
                                    propertyPaymentAdapter.notifyDataSetChanged();
                                }
                                // The cursor becomes the id of the last row in the whole list. For
                                // example, if that row's id is "57", the next load-more posts
                                // housePaymentId "57".
                                housePaymentIdPass=String.valueOf(mDataResources.get(mDataResources.size()-1).getHousePaymentId());

                            }else{

                                //显示footerview
                                if(propertyPaymentAdapter!=null) {
                                    // Old footers are removed first, so repeated empty pages never
                                    // stack more than one footer.
                                    propertyPaymentAdapter.removeAllFooterView();
                                    propertyPaymentAdapter.addFooterView(getFooterView(recyclerViewPayment));
                                    propertyPaymentAdapter.notifyDataSetChanged();
                                }
                            }

                        }else{
                            //显示footerview
                            if(propertyPaymentAdapter!=null) {
                                // A null data array is treated the same as an empty page.
                                propertyPaymentAdapter.removeAllFooterView();
                                propertyPaymentAdapter.addFooterView(getFooterView(recyclerViewPayment));
                                propertyPaymentAdapter.notifyDataSetChanged();
                            }
                        }

                    }else{

                        apiRequestListener.onError(what,code,message);

                    }

                }

            }
        }

        @Override
        public void onError(int what, int code, String message) {

            // The screen is switched to its empty state only when no rows are loaded. A failure on
            // a later page keeps the rows and just reports the error.
            if(mDataResources.isEmpty()){

                setEnableLoadmore(refreshLayoutInProperptyMent,false);
                CommUtils.setViewGone(layoutButtonContent);
                if(propertyPaymentAdapter!=null){
                    propertyPaymentAdapter.removeAllFooterView();
                    propertyPaymentAdapter.addFooterView(getFooterView(recyclerViewPayment));
                    propertyPaymentAdapter.notifyDataSetChanged();
                }
                CommUtils.onError(true, PropertyPaymentActivity.this, code, message);

            }else {

                CommUtils.onError(true, PropertyPaymentActivity.this, code, message);
            }
        }
    };


    /**
     * Handles the "next" button and the select-all row.
     */
    @OnClick({R.id.buttonnextround,R.id.relacontentquanxuan})
    public void ClickInPayMent(View mView){

        switch (mView.getId()){

            case R.id.buttonnextround://下一步

                // Taps that come too close together are ignored, so one press cannot open the
                // payment screen twice.
                if(!DoubleClickListener.isFastDoubleClick()) {

                    if (NetworkUtils.isConnected()) {

                        // Only rows whose checked value is exactly 1 are sent.
                        final ArrayList<String> paymentIds = new ArrayList<>();
                        for (int i = 0; i < mDataResources.size(); i++) {
                            int checked = mDataResources.get(i).getChecked();
                            if (checked == 1) {
                                paymentIds.add(mDataResources.get(i).getHousePaymentId());
                            }
                        }

                        if (!paymentIds.isEmpty()) {

                            Bundle sendBundle = new Bundle();
                            // The amount is the sum of the ticked rows, passed through
                            // formatComma2BigDecimal and sent as a string beside the matching id
                            // list.
                            sendBundle.putString("extra_payment_amount", CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)).toString());
                            sendBundle.putStringArrayList("extra_payment_housepaymentids", paymentIds);
                            ActivityUtils.startActivity(sendBundle, PaymentFeeActivity.class);
                        } else {
                            // The previous dialog is passed to checkDialog before the field is
                            // replaced. The dialog's item callback is empty, so its one button
                            // only closes it.
                            CommUtils.checkDialog(mAlertView);

                            mAlertView = new AlertView("", "请选择缴费项"
                                    , null, new String[]{"关    闭"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {

                                }
                            });
                            mAlertView.setCancelable(true).show();
                        }

                    } else {
                        CommUtils.displayToastShort(PropertyPaymentActivity.this, "网络连接失败，请稍后重试");
                    }

                }

                break;
            case R.id.relacontentquanxuan://全选

                // Select-all on an empty list shows a toast instead of changing any state.
                if(!mDataResources.isEmpty()) {
                    chooseListener.chooseAllItem();
                }else{
                    CommUtils.displayToastShort(PropertyPaymentActivity.this,"无数据");
                }

                break;

            default:

                break;
        }



    }

    /**
     * The text is set through post, so the update runs on the view's message queue. The session's
     * currency symbol is put in front; for example, "$" with a total of 12.50 shows "$12.50".
     */
    private void method_totalPrice(final BigDecimal _totalPrice){

        if(textviewamount!=null){

            textviewamount.post(new Runnable() {
                @Override
                public void run() {

                    CommUtils.setText(textviewamount,mSession.getCurrencySymbol()+_totalPrice.toString());
                }
            });
        }

    }


    //计算付款总硬币
    private BigDecimal methodToatal(final ArrayList<PropertyPaymentBean> tempTimeList){

        // Sums payAmount over rows whose checked value is 1. A null or empty list gives 0. For
        // example, rows of 10.00 (ticked), 5.50 (not ticked) and 2.25 (ticked) total 12.25.
        BigDecimal total=new BigDecimal(0);
        if(tempTimeList!=null) {
            if (!tempTimeList.isEmpty()) {

                for (int i = 0; i < tempTimeList.size(); i++) {

                    PropertyPaymentBean tempBean = tempTimeList.get(i); {

                        int tempChecked = tempBean.getChecked();
                        if (tempChecked == 1) {

                            total = total.add(tempBean.getPayAmount());

                        }
                    }

                }

            }

        }

        return total;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in order. The session must exist before initViews hands it to the
        // adapter, and the views must exist before gainDatas clears them and sends the first
        // request.
        super.onCreate(savedInstanceState);

        mSession = Session.get(this);

        processExtraData();

        initloading();

        initViews();

        gainDatas();

        mCompositeDisposable=new CompositeDisposable();
        // The subscription is kept in the composite so onDestroy can clear it. It listens for the
        // result of the room picker.
        mCompositeDisposable.add(RxBus.getInstance().toObserverable(RxFamilyMember.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxFamilyMember>() {
                    @Override
                    public void accept(final RxFamilyMember rxFamilyMember) throws Exception {

                        // Acts only on events tagged for this screen, and only once the header's
                        // room text exists.
                        if(rxFamilyMember.getMessage() == ConstantApi.RXBUS_PROPERTYPAYMENT &&textviewRoom!=null){

                            textviewRoom.post(new Runnable() {
                                @Override
                                public void run() {

                                    CommUtils.setText(textviewRoom,rxFamilyMember.getRoomBean().getHouseNo());

                                    // The old cursor is dropped before the new house id is set.
                                    // Otherwise the first request for the new house would continue
                                    // from the previous house's last row.
                                    housePaymentIdPass="";
                                    houseIdPass=rxFamilyMember.getRoomBean().getHouseId();
                                    if(!mDataResources.isEmpty()){
                                        mDataResources.clear();
                                        if(propertyPaymentAdapter!=null){
                                            propertyPaymentAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // Rows were just cleared, so unticking and recomputing brings
                                    // the checkbox back to off and the total back to 0 before the
                                    // new house's first page arrives.
                                    chooseListener.unChooseAllItem();
                                    method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));
                                    getServerDatas(houseIdPass,housePaymentIdPass);
                                }
                            });

                        }
                    }
                }));

        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if(!EventBus.getDefault().isRegistered(this)){

            EventBus.getDefault().register(this);
        }
    }


    private void processExtraData(){

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is missing.
            jumpFromFlag=extras.getInt("extra_jumpfrom_where");

        }

    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {

        toolbarHelper.setTitle("物业缴费");
        // The toolbar back arrow goes through methodBack, the same as the hardware back key, so
        // the home-tab check in checkFinish runs either way.
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                methodBack();
            }
        });
        // Opens the payment records screen.
        toolbarHelper.setLayoutRight(true, 1,"缴费记录",new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.startActivity(PaymentNotesActivity.class);

            }
        });

    }

    @Override
    public void onClickNodata(View mView) {

        // Retry from the no-data page. It reloads from scratch when online; otherwise it shows the
        // network error, hides the bar and disables load-more, the same way gainDatas does.
        if(NetworkUtils.isConnected()){

            gainDatas();
        }else{

            netWorkError();

            CommUtils.setViewGone(layoutButtonContent);

            setEnableLoadmore(refreshLayoutInProperptyMent,false);
        }


    }

    //显示footer
    private View getFooterView(RecyclerView recyclerView){


        // The recycler is given as parent only so the inflated layout gets its layout params, and
        // it is not attached. A new view is built on every call, which is why callers remove old
        // footers first.
        View mErrorView= CommUtils.getLayoutInflater(this).inflate(R.layout.loadsingle,recyclerView,false);

        RelativeLayout layoutNoDataSingleAll= mErrorView.findViewById(R.id.layoutnodatasingleall);
        ImageView imageViewErrorSingle=mErrorView.findViewById(R.id.imageViewErrorSingle);

        imageViewErrorSingle.setBackground(ContextCompat.getDrawable(this,R.drawable.errorjiaofei));
        TextView textViewErrorSingle=mErrorView.findViewById(R.id.textViewErrorSingle);
        textViewErrorSingle.setText(messageNull);

        CommUtils.setViewVisible(layoutNoDataSingleAll);

        return mErrorView;

    }


    @Override
    public void initViews() {

        refreshLayoutInProperptyMent=findViewById(R.id.refreshLayoutinproperptyment);
        recyclerViewPayment=findViewById(R.id.recyclerviewinpayment);

        recyclerViewPayment.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecorationInPaymentList dividerItemDecorationInPaymentList=new DividerItemDecorationInPaymentList(this);
        recyclerViewPayment.addItemDecoration(dividerItemDecorationInPaymentList);

        // The header holds the room selector and its label. It is kept in textviewRoom so later
        // code can write the chosen house number into it.
        View headerview=CommUtils.getLayoutInflater(this).inflate(R.layout.propertypaymentheader,recyclerViewPayment,false);

        RelativeLayout layoutSelectRoom=headerview.findViewById(R.id.layoutselectroom);

        textviewRoom=headerview.findViewById(R.id.textviewroom);
        layoutSelectRoom.setOnClickListener(new ClickEventOutActivity());

        // The adapter is built over mDataResources itself, so mutating that list and then calling
        // notifyDataSetChanged redraws the rows.
        propertyPaymentAdapter=new PropertyPaymentAdapter(R.layout.paymentlistadapter,mDataResources,1,mSession);

        propertyPaymentAdapter.addHeaderView(headerview);

        if(propertyPaymentAdapter!=null){
            propertyPaymentAdapter.notifyDataSetChanged();
        }

        recyclerViewPayment.setAdapter(propertyPaymentAdapter);

        // Tapping a row flips its checked value between 0 and 1. Any other value is left
        // unchanged.
        propertyPaymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                PropertyPaymentBean tempBean = (PropertyPaymentBean) adapter.getItem(position);
                int tempChecked = tempBean.getChecked();
                //选中状态
                if(tempChecked==0){

                    tempBean.setChecked(1);
                }else if(tempChecked==1){

                    tempBean.setChecked(0);
                }

                //反选序列
                ArrayList<Boolean> chooseSeqList=new ArrayList<>();
                for (int i = 0; i < mDataResources.size(); i++) {

                    int tempCheckedInsequel = mDataResources.get(i).getChecked();
                    if (tempCheckedInsequel == 0) {
                        chooseSeqList.add(false);
                    } else if (tempCheckedInsequel == 1) {
                        chooseSeqList.add(true);
                    }
                }

                //有未选中项则取消全选，全部选中则全选
                for (int i = 0; i < mDataResources.size(); i++) {

                    int rowChecked = mDataResources.get(i).getChecked();
                    if(rowChecked==0){
                        chooseListener.unChooseAllItem();
                        break;
                    }else if(rowChecked==1){
                        if(!chooseSeqList.contains(false) && !isSelectAll){

                            chooseListener.chooseAllItem();
                            break;
                        }
                    }

                }

                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }

                // The total is recomputed after every tap, from the flags just changed.
                method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));


            }
        });

        refreshLayoutInProperptyMent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {

                        // Pull-to-refresh drops the chosen house as well as the cursor and the
                        // room label, so it reloads the list with no house id.
                        houseIdPass="";
                        housePaymentIdPass="";

                        if(textviewRoom!=null){
                            textviewRoom.setText("");
                        }

                        if(!mDataResources.isEmpty()){
                            mDataResources.clear();
                            if(propertyPaymentAdapter!=null){
                                propertyPaymentAdapter.notifyDataSetChanged();
                            }
                        }
                        chooseListener.unChooseAllItem();
                        method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));

                        if(NetworkUtils.isConnected()){

                            getServerDatas(houseIdPass,housePaymentIdPass);
                        }else{

                            netWorkError();

                            CommUtils.setViewGone(layoutButtonContent);

                            setEnableLoadmore(refreshLayoutInProperptyMent,false);
                        }

                        // Refresh finishes as soon as the request is sent, not when the response
                        // arrives.
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });



        refreshLayoutInProperptyMent.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {

                refreshLayoutInProperptyMent.getLayout().post(new Runnable() {
                    @Override
                    public void run() {


                        // Load-more reuses the current house and cursor, so it asks for the rows
                        // after the last one loaded.
                        getServerDatas(houseIdPass,housePaymentIdPass);

                        refreshlayout.finishLoadmore();



                    }
                });


            }
        });



    }

    @Override
    public void gainDatas() {

        if (NetworkUtils.isConnected()) {

            houseIdPass = "";
            housePaymentIdPass = "";

            if (textviewRoom != null) {
                textviewRoom.setText("");
            }

            if (!mDataResources.isEmpty()) {
                mDataResources.clear();
                if (propertyPaymentAdapter != null) {
                    propertyPaymentAdapter.notifyDataSetChanged();
                }
            }
            chooseListener.unChooseAllItem();
            method_totalPrice(CommUtils.formatComma2BigDecimal(methodToatal(mDataResources)));

            getServerDatas(houseIdPass, housePaymentIdPass);
        } else {

            netWorkError();

            CommUtils.setViewGone(layoutButtonContent);

            setEnableLoadmore(refreshLayoutInProperptyMent, false);
        }

    }


    //获取数据
    private void getServerDatas(String houseId,String housePaymentId){

        // POSTs a JSON object with both keys. An empty string is sent for a key that has no value,
        // never null.
        Request<JSONObject> objectRequest= NoHttp.createJsonObjectRequest(Constants.getInstance().getHousePaymentList(), RequestMethod.POST);

        Map<String, String> sendMap = new HashMap<>();
        sendMap.put("houseId", houseId);
        sendMap.put("housePaymentId", housePaymentId);

        objectRequest.setDefineRequestBodyForJson(JSON.toJSONString(sendMap));


        // The request is tagged with WHAT_GETPROPERTYPAYMENTLIST, which is the tag every branch in
        // both listeners checks before acting.
        startRequest(ConstantApi.WHAT_GETPROPERTYPAYMENTLIST,objectRequest,httpListener,true,true);

    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_property_payment;
    }


    /**
     * Draws the same bottom-side line under every position. A new divider is built on each call.
     */
    private class DividerItemDecorationInPaymentList extends Y_DividerItemDecoration {

        public DividerItemDecorationInPaymentList(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {


            return new Y_DividerBuilder().setBottomSideLine(true, 0xfff5f5f5, 10, 0, 0).create();
        }
    }

    //返回false不消费按键事件，让事件继续传递给系统做默认处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press is handled, and it goes through methodBack. Auto-repeat events from
        // a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {

            methodBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the screen was opened from the submit-success screen, the home tab is started with a
     * login key before this one finishes.
     */
    public void checkFinish(){

        if(jumpFromFlag==ConstantApi.VALUE_JUMPFROM_SUBMITSUCCESSACTIVITY){

            Bundle sendBundle=new Bundle();
            sendBundle.putInt("loginkey",ConstantApi.EXTRA_PROPERTYPAYMENTACTIVITY);
            ActivityUtils.startActivity(sendBundle,HomeTabActivity.class);
        }
    }
    @Override
    public void methodBack() {

        // Home is started before this screen finishes, so the user lands on the home tab and not
        // on whatever lies below.
        checkFinish();
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void ClickeOnEvent(View mView) {
        // The base class handles the click first.
        super.ClickeOnEvent(mView);

        switch (mView.getId()){

            case R.id.layoutselectroom://选择房间

                Bundle bundle=new Bundle();
                // The room picker gets the same RXBUS_PROPERTYPAYMENT flag that the RxBus handler
                // in onCreate checks, which is how the chosen room comes back to this screen.
                bundle.putInt("extra_jumpfrom_where",ConstantApi.RXBUS_PROPERTYPAYMENT);
                ActivityUtils.startActivity(bundle,SelectRoomActivity.class);

                break;


                default:
                    break;
        }


    }

    /**
     * Delivered on the main thread. A payment-submitted event reloads the list from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventPayMent(EventPaymentSubmint payMentSubmint){

        if(payMentSubmint.getMessage()==ConstantApi.EVENTBUS_EVENTPAYMENTSUBMINT){

            gainDatas();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cursor, house and label are cleared on destroy.
        houseIdPass="";
        housePaymentIdPass="";
        if(textviewRoom!=null){

            textviewRoom.setText("");
        }

        // The dialog is dismissed, and its reference dropped, only when it is showing.
        if(mAlertView!=null) {
            if(mAlertView.isShowing()) {
                mAlertView.dismiss();
                mAlertView = null;
            }
        }

        if(mCompositeDisposable!=null){
            // Stops the RxBus room subscription, so no reload can start after destroy.
            mCompositeDisposable.clear();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the chooseListener field, which the item click, the select-all row and the
     * reset paths all call.
     */
    public interface ChooseListener{

        void chooseAllItem();

        void unChooseAllItem();

    }
}
