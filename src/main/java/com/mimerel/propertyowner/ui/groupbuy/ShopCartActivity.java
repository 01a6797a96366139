/*
 * Shows the user's server-side shopping cart in a swipeable list and lets them change quantities,
 * pick rows for checkout or deletion, and go on to payment. Data enters through onResume,
 * pull-to-refresh or an EventBus event, which call gainDatas/getServerDatas. Each request goes out
 * through startRequest with httpListener, which passes only HTTP 200 replies to
 * apiRequestListener, and that listener dispatches on the request's what-code. Quantity updates
 * and deletions both end by reloading the whole list, so the server is the source of truth.
 * mDataResources (the adapter's list), isEditCanableState (checkout vs. delete mode) and
 * isSelectAll are shared by every handler, and listListener keeps the select-all checkboxes and
 * the total in step with the rows' checked flags.
 */
package com.mimerel.propertyowner.ui.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.Session;
import com.mimerel.propertyowner.adapter.ShopCarAdapter;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.dao.ShopGoodsEntity;
import com.mimerel.propertyowner.divideritemdecoration.Y_Divider;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerBuilder;
import com.mimerel.propertyowner.divideritemdecoration.Y_DividerItemDecoration;
import com.mimerel.propertyowner.event.SingleShopEvent;
import com.mimerel.propertyowner.imagespick.alertview.AlertView;
import com.mimerel.propertyowner.imagespick.alertview.OnItemClickListener;
import com.mimerel.propertyowner.listener.AfterListener;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.DoubleClickListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.response.ShopCartBean;
import com.mimerel.propertyowner.response.ShopCartDatasTools;
import com.mimerel.propertyowner.response.SingleObjectTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The toolbar, the error and empty pages, startRequest and the loading view come from
 * ErrorActivity, which calls back into initToolBar, initViews, gainDatas, onClickNodata and
 * getContentViewId.
 */
public class ShopCartActivity extends ErrorActivity {
    @BindView(R.id.recyclerViewinshopcart)
    SwipeMenuRecyclerView recyclerViewinshopcart;//datas
    @BindView(R.id.imageViewUnSelectjiesuan)
    CheckBox imageViewUnSelectJieSuan;//结算--选择按钮--RelativeLayout包含
    @BindView(R.id.textviewamountinshopcart)
    TextView textviewamountinshopcart;//结算总金额显示
    @BindView(R.id.buttonnextroundinshopcart)
    RoundTextView buttonnextroundinshopcart;//结算
    @BindView(R.id.layoutjiesuan)
    RelativeLayout layoutjiesuan;//结算布局--跟随父布局隐藏或者显示
    @BindView(R.id.refreshLayoutinshopcart)
    SmartRefreshLayout refreshLayoutinshopcart;
    @BindView(R.id.layoutshanchu)
    RelativeLayout layoutshanchu;//删除布局--跟随父布局隐藏或者显示
    @BindView(R.id.imageViewUnSelectdelete)
    CheckBox imageViewUnSelectDelete;//删除--选择按钮--RelativeLayout包含
    @BindView(R.id.buttonnextroundshanchu)
    RoundTextView buttonnextroundshanchu;//删除
    @BindView(R.id.relacontentjiesuan)
    RelativeLayout relacontentjiesuan;//结算选择按钮区域
    @BindView(R.id.relaContentDelete)
    RelativeLayout relaContentDelete;//删除选择按钮区域
    private ToolbarHelper toolbarHelperInShopCart;
    private String messageNull = "购物车空空如也~";
    /**
     * False means normal checkout mode: the checkout footer is shown and only on-sale, in-stock
     * rows can be selected. True means edit mode: the delete footer is shown and any row can be
     * selected. method_buttonRight toggles it, and accountTotalPrice recomputes only while it is
     * false.
     */
    private boolean isEditCanableState = false;
    /**
     * clickAllItem toggles it between 0 and 1, itemHandlerChooseAll forces it to 1 and
     * unChooseAllItem forces it to 0, so the next tap on a select-all area does the opposite of
     * its current state.
     */
    private int isSelectAll = 0;//初始值为未选-全选后设置为全选(1)
    private ShopCarAdapter shopCarAdapter;
    /**
     * This is the list handed to ShopCarAdapter in initViews. The activity changes it in place
     * with clear and addAll and then calls notifyDataSetChanged instead of giving the adapter a
     * new list.
     */
    private ArrayList<ShopCartBean> mDataResources = new ArrayList<>();
    /**
     * Before each new dialog is built, the previous one is passed to CommUtils.checkDialog.
     */
    private AlertView mAlertView;
    private Session mSession;

    /**
     * The session is read before initViews because the adapter is built with mSession. No data is
     * loaded here, because onResume runs next and loads it. EventBus rejects a second registration
     * of the same subscriber, so registration is guarded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = Session.get(this);
        processExtraData();
        initloading();
        initViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reloads the cart every time the screen returns to the front, so changes made on other
     * screens, such as after payment, show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSession = Session.get(this);
        gainDatas();
    }

    /**
     * setIntent makes later getIntent calls return the newest intent rather than the one that
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        getIntent().getExtras();
    }

    /**
     * Reloads the list without the loading dialog when the cart-reload code arrives. Unlike
     * gainDatas, this path does not check connectivity first, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadSingleShopEvent(SingleShopEvent event) {
        int message = event.getMessage();
        switch (message) {
            case ConstantApi.EVENTBUS_SINGLE_SHOPCARTGAINDATAS:
                getServerDatas(false);
                break;
        }
    }

    /**
     * Resets the mode flags and empties the shared list before unregistering from EventBus, which
     * was registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSelectAll = 0;
        isEditCanableState = false;
        if (!mDataResources.isEmpty()) {
            mDataResources.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both select-all areas call the same clickAllItem. The current mode decides whether it
     * selects only sellable rows (checkout) or every row (delete).
     */
    @OnClick({R.id.relaContentDelete, R.id.buttonnextroundshanchu, R.id.buttonnextroundinshopcart, R.id.relacontentjiesuan})
    public void ClickInShopCart(View view) {
        switch (view.getId()) {
            case R.id.relacontentjiesuan://结算选择按钮区域--监听正常结算
                listListener.clickAllItem(isEditCanableState);
                break;
            case R.id.relaContentDelete://删除选择按钮区域--监听删除
                listListener.clickAllItem(isEditCanableState);
                break;
            // Builds the checkout ids from rows that are checked and have stock above 0. Checked
            // rows with stock 0 are left out silently. Any included row whose cart count exceeds
            // its stock blocks checkout: with stock 3 and count 5, the id is collected, but the
            // row also lands in moreList, so the shortage dialog is shown instead of navigating.
            case R.id.buttonnextroundinshopcart://结算---下一步
                ArrayList<Integer> idsList = new ArrayList<>();
                ArrayList<HashMap<Integer, ShopCartBean>> moreList = new ArrayList<>();
                if (!mDataResources.isEmpty()) {
                    for (int i = 0; i < mDataResources.size(); i++) {
                        int availableStore = mDataResources.get(i).getAvailableStore();
                        int cartProductCount = mDataResources.get(i).getProductCount();
                        if (availableStore > 0) {
                            int checked = mDataResources.get(i).getChecked();
                            if (checked == 1) {//选中状态
                                idsList.add(mDataResources.get(i).getProductId());
                                if (cartProductCount > availableStore) {
                                    HashMap<Integer, ShopCartBean> map = new HashMap<>();
                                    map.put(mDataResources.get(i).getProductId(), mDataResources.get(i));
                                    moreList.add(map);
                                }
                            }
                        }
                    }
                }
                // With no qualifying row, the "nothing selected" dialog is shown. With a
                // qualifying row, either a stock shortage stops checkout or the ids are sent on.
                if (!idsList.isEmpty()) {
                    if (!moreList.isEmpty()) {
                        //说明购物车中有库存不足
                        CommUtils.checkDialog(mAlertView);
                        mAlertView = new AlertView("", "您选择的商品库存不足", null, new String[]{"关    闭"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                            }
                        });
                        mAlertView.setCancelable(true).show();
                    } else {
                        Bundle bundle = new Bundle();
                        // Only product ids are passed to AccountPayActivity, not quantities, along
                        // with a marker saying the jump came from the cart.
                        bundle.putIntegerArrayList("extra_productids", idsList);
                        bundle.putInt("extra_jumpfrom_where", ConstantApi.VALUE_JUMPFROM_SHOPCART);//from shopcart 2 AccountPayActivity
                        ActivityUtils.startActivity(bundle, AccountPayActivity.class);
                    }
                } else {
                    //说明购物车没有选中商品
                    CommUtils.checkDialog(mAlertView);
                    mAlertView = new AlertView("", "您还没有选择商品", null, new String[]{"关    闭"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {

                        }
                    });
                    mAlertView.setCancelable(true).show();
                }
                break;
            case R.id.buttonnextroundshanchu://删除确认
                // Unlike checkout, deletion collects every checked row whatever its stock or sale
                // state. In edit mode that is how removed or sold-out items can be cleared.
                ArrayList<Integer> idsDeleteList = new ArrayList<>();
                for (int i = 0; i < mDataResources.size(); i++) {
                    int checked = mDataResources.get(i).getChecked();
                    if (checked == 1) {
                        idsDeleteList.add(mDataResources.get(i).getProductId());
                    }
                }
                if (idsDeleteList.isEmpty()) {
                    CommUtils.checkDialog(mAlertView);
                    mAlertView = CommUtils.method_showAlertView(this, "请选择商品", null);
                    mAlertView.setCancelable(true).show();
                } else {
                    CommUtils.checkDialog(mAlertView);
                    mAlertView = new AlertView("", "确定要删除商品？", "取消", new String[]{"删除"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Any position other than -1 sends the ids collected before the dialog
                            // opened, so a reload while the dialog is open does not change what is
                            // deleted.
                            if (position != -1) {
                                if (shopCarAdapter != null) {
                                    methodDeleteListener(idsDeleteList);
                                }
                            }
                        }
                    });
                    mAlertView.setCancelable(true).show();


                }
                break;

        }
    }

    /**
     * The helper is stored before setEditHiden runs, because that method and the footer setters
     * use the field. The screen starts with the edit button and both footers hidden. The list
     * request's onStart shows them once data arrives.
     */
    @Override
    protected void initToolBar(ToolbarHelper toolbarHelperInShopCart) {
        String text = "购物车";
        this.toolbarHelperInShopCart = toolbarHelperInShopCart;
        toolbarHelperInShopCart.setTitle(text);
        toolbarHelperInShopCart.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
        toolbarHelperInShopCart.setLayoutRight(true, 1, "编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast double-click guard stops two quick taps from toggling edit mode on and
                // straight back off.
                if (!DoubleClickListener.isFastDoubleClick()) {
                    method_buttonRight();
                }
            }
        });
        setEditHiden();
    }

    /**
     * After swapping the mode and footers, the select-all state is re-evaluated under the new
     * mode's rules. Entering edit mode counts every row. Leaving it counts only sellable rows and
     * unchecks checked rows that are sold out or off sale.
     */
    private void method_buttonRight() {
        if (!isEditCanableState) {
            isEditCanableState = true;
            setFinishAttribute();
            methodItemHandlerChooseAll(isEditCanableState);
        } else {
            isEditCanableState = false;
            LogUtils.d("dev---点击了--完成--即将处于正常列表-isSelectAll状态是---->" + isSelectAll);
            setEditAttribute();
            methodItemHandlerChooseAll(isEditCanableState);
        }
    }

    /**
     * Used when there is nothing to edit (offline, error, empty cart): it hides the toolbar's
     * right text and both footers.
     */
    private void setEditHiden() {
        toolbarHelperInShopCart.setTextViewRight(false, "");
        layoutshanchu.setVisibility(View.GONE);
        layoutjiesuan.setVisibility(View.GONE);
    }

    /**
     * Normal mode: the toolbar offers the edit text and only the checkout footer is visible.
     */
    private void setEditAttribute() {
        toolbarHelperInShopCart.setTextViewRight(true, "编辑");
        layoutshanchu.setVisibility(View.GONE);
        layoutjiesuan.setVisibility(View.VISIBLE);
    }

    /**
     * Edit mode: the toolbar offers the finish text and only the delete footer is visible.
     */
    private void setFinishAttribute() {
        toolbarHelperInShopCart.setTextViewRight(true, "完成");
        layoutshanchu.setVisibility(View.VISIBLE);
        layoutjiesuan.setVisibility(View.GONE);
    }

    /**
     * Retry from the no-data page takes the same path as onResume.
     */
    @Override
    public void onClickNodata(View view) {
        gainDatas();
    }

    /**
     * Clears any rows left from before, then wires the recycler. Row taps open the goods detail
     * page only when the item is on sale (isPutSale 1) and its stock is non-zero, and otherwise
     * show a toast. Child views handle minus, plus and the row checkbox. Pull-to-refresh reloads
     * the list.
     */
    @Override
    public void initViews() {
        if (!mDataResources.isEmpty()) {
            mDataResources.clear();
        }
        recyclerViewinshopcart.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewinshopcart.addItemDecoration(new DividerItemDecoration(this));
        recyclerViewinshopcart.setSwipeMenuCreator(swipeMenuCreator);
        recyclerViewinshopcart.setSwipeMenuItemClickListener(mMenuItemClickListener);
        shopCarAdapter = new ShopCarAdapter(R.layout.shopcaradapter, mDataResources, mSession);
        shopCarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShopCartBean bean = (ShopCartBean) adapter.getItem(position);
                if (bean != null) {
                    int isPutSale = bean.getIsPutSale();
                    if (isPutSale == 1) {
                        int availableStore = bean.getAvailableStore();
                        if (availableStore != 0) {
                            CommUtils.intentToWebDetailGoods(bean);
                        } else {
                            CommUtils.displayToastShort(ShopCartActivity.this, "库存不足");
                        }
                    } else {
                        CommUtils.displayToastShort(ShopCartActivity.this, "商品已下架");
                    }
                }
            }
        });
        shopCarAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShopCartBean bean = (ShopCartBean) adapter.getItem(position);
                if (bean != null) {
                    int productid = bean.getProductId();
                    int availableStore = bean.getAvailableStore();
                    int isPutSale = bean.getIsPutSale();
                    int cartProductCount = bean.getProductCount();
                    switch (view.getId()) {
                        // Decreasing has no stock or sale check, so the user can lower any row. At
                        // a count of 1, methodUpdateListener turns the decrease into a delete
                        // request.
                        case R.id.layoutremoveleft:
                            if (!DoubleClickListener.isFastDoubleClick()) {
                                methodUpdateListener(false, productid, cartProductCount, availableStore, null);
                            }
                            break;
                        case R.id.layoutaddright:
                            if (!DoubleClickListener.isFastDoubleClick()) {
                                if (isPutSale == 1) {
                                    // Stock 3 with count 2 sends count 3. Stock 3 with count 3, or
                                    // stock 0, shows the shortage toast and sends nothing.
                                    if (availableStore > 0) {//先判断有没有库存,大意说明有货--再进入加操作逻辑顺序
                                        if (availableStore > cartProductCount) {//再判断库存足否
                                            methodUpdateListener(true, productid, cartProductCount, availableStore, null);
                                        } else {
                                            CommUtils.displayToastShort(ShopCartActivity.this, "库存不足");
                                        }
                                    } else {
                                        CommUtils.displayToastShort(ShopCartActivity.this, "库存不足");
                                    }
                                } else {
                                    CommUtils.displayToastShort(ShopCartActivity.this, "商品已下架");
                                }
                            }
                            break;
                        case R.id.textviewSelectItem:
                            if (!DoubleClickListener.isFastDoubleClick()) {
                                // In normal mode only on-sale, in-stock rows can be toggled, so
                                // nothing unbuyable is checked for checkout. In edit mode any row
                                // toggles, so any row can be picked for deletion.
                                if (!isEditCanableState) {//正常情况
                                    if (isPutSale == 1) {
                                        if (availableStore > 0) {
                                            methodCheckBoxListener(isEditCanableState, position, bean);
                                        } else {
                                            CommUtils.displayToastShort(ShopCartActivity.this, "库存不足");
                                        }
                                    } else {
                                        CommUtils.displayToastShort(ShopCartActivity.this, "商品已下架");
                                    }
                                } else {//编辑状态
                                    methodCheckBoxListener(isEditCanableState, position, bean);
                                }
                            }
                            break;
                    }
                }
            }
        });
        recyclerViewinshopcart.setAdapter(shopCarAdapter);
        refreshLayoutinshopcart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // gainDatas is posted to the refresh layout's queue. finishRefresh is then called
                // right after the request starts, not when the reply arrives.
                refreshlayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        gainDatas();
                        refreshlayout.finishRefresh();
                    }
                });

            }
        });
    }

    /**
     * Offline, this shows the base error page and hides the footers and edit text. Online, it
     * fetches with the loading dialog, unlike the EventBus path.
     */
    @Override
    public void gainDatas() {
        if (NetworkUtils.isConnected()) {
            getServerDatas(true);
        } else {
            netWorkError();
            setEditHiden();
        }
    }

    /**
     * Rebuilds the session's local cart from the server rows: it deletes everything, then inserts
     * each product id with its count. The work is posted to a Handler on the calling thread, so it
     * runs after the current callback returns, and it reads the list at that moment.
     */
    private void methodRestData(final ArrayList<ShopCartBean> datas) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.deleteShopCarAll(true);
                    for (ShopCartBean itemBean : datas) {
                        ShopGoodsEntity shopGoodsEntity = new ShopGoodsEntity();
                        shopGoodsEntity.setProductid(String.valueOf(itemBean.getProductId()));
                        shopGoodsEntity.setNumber(itemBean.getProductCount());
                        mSession.insertShopCar(shopGoodsEntity, ShopCartActivity.this);
                    }
                    mSession.setTotalNumber(mSession.getTotalNumber());
                }
            }
        });
    }

    /**
     * Clears the session's local cart too, so local counts do not outlive an empty or failed
     * server list, then shows the empty-cart page.
     */
    private void method_nulldata(String message) {
        mSession.deleteShopCarAll(true);
        CommUtils.checkCurrently(this, R.drawable.errorshop, messageNull, "目前暂无数据");
    }

    /**
     * Every row gets one right-side swipe item: a red delete button of dp_86 width, full row
     * height, with white 16-size text.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_86);
            SwipeMenuItem addItem = new SwipeMenuItem(ShopCartActivity.this)
                    .setText("删除")
                    .setBackground(R.drawable.selector_red)
                    .setTextSize(16)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(addItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge swipeBridge) {
            // The menu is closed before the dialog opens. Only the right-side menu, which holds
            // the single delete item, is acted on.
            swipeBridge.closeMenu();
            int direction = swipeBridge.getDirection();
            final int adapterPosition = swipeBridge.getAdapterPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {//删除
                CommUtils.checkDialog(mAlertView);
                String mStr = "确定要删除该商品吗？";
                // The row is read when the swipe item is tapped, so a cart reloaded while the
                // dialog is open cannot change which product is deleted.
                final ShopCartBean itemBean = shopCarAdapter.getItem(adapterPosition);
                mAlertView = new AlertView("", mStr, "取消", new String[]{"删除"}, null, ShopCartActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // A position other than -1 deletes just this one product id through the
                        // same request as the footer delete.
                        if (position != -1) {
                            ArrayList<Integer> deleteList = new ArrayList<>();
                            int productId = itemBean.getProductId();
                            deleteList.add(productId);
                            methodDeleteListener(deleteList);
                        }
                    }
                });
                mAlertView.setCancelable(true).show();
            }
        }
    };

    @Override
    public void methodBack() {
        ActivityUtils.finishActivity(this);
    }

    /**
     * The text is set from a posted Runnable, so the update is queued on the view's thread. The
     * null check covers a view that is not bound. The text is the session's currency symbol
     * followed by the BigDecimal's string form, so 28.00 shows as the symbol plus "28.00".
     */
    private void method_totalPrice(final BigDecimal totalPrice) {//结算金额显示
        if (textviewamountinshopcart != null) {
            textviewamountinshopcart.post(new Runnable() {
                @Override
                public void run() {
                    textviewamountinshopcart.setText(mSession.getCurrencySymbol() + String.valueOf(totalPrice));
                }
            });
        }
    }

    /**
     * Keeps the two footer checkboxes, isSelectAll and the total in step. Both footer boxes are
     * set together, so switching modes never shows mismatched states.
     */
    private DeleteListener listListener = new DeleteListener() {
        @Override
        public void clickAllItem(boolean isDelete) {
            // In checkout mode, select-all is refused with a toast when no row is both on sale and
            // in stock. isSelectAll stays unchanged, so the next tap tries again.
            if (!isDelete) {
                ArrayList<ShopCartBean> hasAvaliableStore = new ArrayList<>();
                for (int i = 0; i < mDataResources.size(); i++) {
                    int isPutSale = mDataResources.get(i).getIsPutSale();
                    int availableStore = mDataResources.get(i).getAvailableStore();
                    if (isPutSale == 1) {
                        if (availableStore > 0) {
                            hasAvaliableStore.add(mDataResources.get(i));
                        }
                    }
                }
                if (hasAvaliableStore.isEmpty()) {
                    //全部数据都没有可被结算的商品
                    CommUtils.displayToastShort(ShopCartActivity.this, "没有可被结算的商品");
                    return;
                }
            }
            if (shopCarAdapter != null) {
                // If isSelectAll is 0, both boxes are checked and the adapter selects filtered
                // rows (checkout) or all rows (edit). If it is 1, both boxes are cleared and every
                // row is unselected. The total is recomputed either way.
                if (isSelectAll == 0) {
                    isSelectAll++;//全选 ture
                    imageViewUnSelectJieSuan.setChecked(true);
                    imageViewUnSelectDelete.setChecked(true);
                    if (!isDelete) {//正常结算
                        shopCarAdapter.selectedAllHasFilterPass();
                    } else if (isDelete) {//删除
                        shopCarAdapter.selectedAllNoFilterPass();
                    }
                    listListener.accountTotalPrice();
                } else if (isSelectAll == 1) {
                    isSelectAll--;//全选-- 或者 flase
                    imageViewUnSelectJieSuan.setChecked(false);
                    imageViewUnSelectDelete.setChecked(false);
                    shopCarAdapter.unSelectedAll();
                    listListener.accountTotalPrice();
                }
            }

        }

        @Override
        public void itemHandlerChooseAll(boolean isDelete) {
            isSelectAll = 1;
            imageViewUnSelectJieSuan.setChecked(true);
            imageViewUnSelectDelete.setChecked(true);
            if (!isDelete) {
                shopCarAdapter.selectedAllHasFilterPass();
            } else if (isDelete) {
                shopCarAdapter.selectedAllNoFilterPass();
            }
            listListener.accountTotalPrice();
        }

        @Override
        public void unChooseAllItem() {
            isSelectAll = 0;//全选-- 或者 flase
            imageViewUnSelectJieSuan.setChecked(false);
            imageViewUnSelectDelete.setChecked(false);
            listListener.accountTotalPrice();
        }

        @Override
        public void accountTotalPrice() {//正常情况下计算---加减结算金额
            if (!isEditCanableState) {
                BigDecimal totaldds = methodToatal(mDataResources);
                BigDecimal totalPrice = CommUtils.formatComma2BigDecimal(totaldds);
                method_totalPrice(totalPrice);
            }
        }
    };

    /**
     * Implemented only by listListener. Its methods are called from the footer clicks, from row
     * toggles through methodCheckAll, and from list reloads.
     */
    public interface DeleteListener {
        void clickAllItem(boolean isClick);

        void itemHandlerChooseAll(boolean isDelete);

        void unChooseAllItem();

        void accountTotalPrice();
    }

    /**
     * Flips checked and passValue together: 1 becomes 0 and 0 becomes 1. Any other value is left
     * unchanged. The adapter row is then refreshed and select-all is recomputed for the current
     * mode.
     */
    private void methodCheckBoxListener(boolean isEditCanableState, final int position, final ShopCartBean bean) {
        if (bean.getChecked() == 1) {
            bean.setChecked(0);
            bean.setPassValue(0);
        } else if (bean.getChecked() == 0) {
            bean.setChecked(1);
            bean.setPassValue(1);
        }
        if (shopCarAdapter != null) {
            shopCarAdapter.setData(position, bean);
            shopCarAdapter.notifyDataSetChanged();
        }
        methodItemHandlerChooseAll(isEditCanableState);
    }

    /**
     * In checkout mode, the candidates are rows that are on sale with stock above 0, and every
     * checked row that fails this is unchecked so it can't count. For example, with one checked
     * sold-out row and two checked sellable rows, the sold-out row is unchecked and select-all
     * turns on. Edit mode uses every row.
     */
    private void methodItemHandlerChooseAll(boolean isDelete) {
        if (!isDelete) {//正常结算
            ArrayList<ShopCartBean> filterDataResources = new ArrayList<>();
            for (int i = 0; i < mDataResources.size(); i++) {
                ShopCartBean itemBean = mDataResources.get(i);
                int isPutSale = itemBean.getIsPutSale();
                int availableStore = itemBean.getAvailableStore();
                int checked = itemBean.getChecked();
                if (isPutSale == 1) {//上架
                    if (availableStore > 0) {//未下架并且未售完空
                        filterDataResources.add(itemBean);
                    } else {//售完
                        if (checked == 1) {
                            itemBean.setChecked(0);
                            shopCarAdapter.setData(i, itemBean);
                        }
                    }
                } else {//下架
                    if (checked == 1) {
                        itemBean.setChecked(0);
                        shopCarAdapter.setData(i, itemBean);
                    }
                }
            }
            methodCheckAll(filterDataResources, isDelete);
        } else if (isDelete) {//可以删除
            methodCheckAll(mDataResources, isDelete);
        }
        if (shopCarAdapter != null) {
            shopCarAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sums price × count over rows that are on sale, have stock above 0 and are checked. For
     * example, 12.50 × 2 plus 3.00 × 1 gives 28.00. A null or empty list returns 0.
     */
    private BigDecimal methodToatal(List<ShopCartBean> filtrateResources) {
        BigDecimal totaldds = new BigDecimal(0);
        if (filtrateResources != null) {
            if (!filtrateResources.isEmpty()) {
                for (int i = 0; i < filtrateResources.size(); i++) {
                    ShopCartBean itemShopcartBean = filtrateResources.get(i);
                    int isPutSale = itemShopcartBean.getIsPutSale();//已上架
                    int availableStore = itemShopcartBean.getAvailableStore();//有库存
                    if (isPutSale == 1) {
                        if (availableStore > 0) {
                            BigDecimal goodsPrice = itemShopcartBean.getSalesPrice();
                            int checked = itemShopcartBean.getChecked();
                            if (checked == 1) {
                                int productCount = itemShopcartBean.getProductCount();
                                totaldds = totaldds.add(goodsPrice.multiply(new BigDecimal(productCount)));
                            }
                        }
                    }
                }
            }
        }
        return totaldds;
    }

    private void methodCheckAll(ArrayList<ShopCartBean> filterDataResources, boolean isDelete) {
        // The first unchecked row turns select-all off and stops the scan. If the scan reaches the
        // last row and it is checked, select-all turns on. An empty candidate list turns it off. A
        // checked value other than 0 or 1 neither stops the scan nor, on the last row, turns
        // select-all on.
        if (!filterDataResources.isEmpty()) {
            for (int i = 0; i < filterDataResources.size(); i++) {
                ShopCartBean itemBean = filterDataResources.get(i);
                int checked = itemBean.getChecked();
                if (checked == 0) {//没有选中
                    //（选中 ture|全选 --true）--》（选中 false|全选 --false）
                    if (listListener != null) {
                        listListener.unChooseAllItem();
                    }
                    return;
                } else if (checked == 1) {
                    if ((i == filterDataResources.size() - 1)) {//选中 true|全选 --true
                        if (listListener != null) {
                            listListener.itemHandlerChooseAll(isDelete);
                        }
                    }
                }
            }
        } else {
            if (listListener != null) {
                listListener.unChooseAllItem();
            }
        }
    }

    /**
     * Sends the new absolute count, not a change: count 4 becomes 5 or 3. Decreasing from 1
     * becomes a delete of that product. Decreasing from 0 or below sends nothing. The reply to
     * either request reloads the list.
     */
    private void methodUpdateListener(boolean isAdd, int productid, int cartProductCount, int availableStore, AfterListener afterListener) {
        if (NetworkUtils.isConnected()) {
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().saveOrUpdateCart(), RequestMethod.POST);
            HashMap hashMap = new HashMap();
            hashMap.put("productId", productid);
            if (isAdd) {
                //数量加一
                hashMap.put("productCount", cartProductCount + 1);
                // The body is the map serialized by fastjson, holding productId and productCount.
                request.setDefineRequestBodyForJson(JSON.toJSONString(hashMap));
                startRequest(ConstantApi.WHAT_SHOPCARUPDATE, request, httpListener, true, true);
            } else {
                if (cartProductCount > 1) {
                    hashMap.put("productCount", cartProductCount - 1);
                    request.setDefineRequestBodyForJson(JSON.toJSONString(hashMap));
                    startRequest(ConstantApi.WHAT_SHOPCARUPDATE, request, httpListener, true, true);
                } else if (cartProductCount == 1) {
                    ArrayList<Integer> integers = new ArrayList<>();
                    integers.add(productid);
                    methodDeleteListener(integers);
                }
            }
        } else {
            CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
        }
    }

    /**
     * The body is {"productIds": [...]}. This one request serves the row minus button, the swipe
     * menu and the footer delete. A success reloads the list, and the error code is shown through
     * CommUtils.onError.
     */
    private void methodDeleteListener(ArrayList<Integer> idsList) {
        if (NetworkUtils.isConnected()) {
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().deleteByProductIds(), RequestMethod.POST);
            HashMap hashMap = new HashMap();
            hashMap.put("productIds", idsList);
            request.setDefineRequestBodyForJson(JSON.toJSONString(hashMap));
            startRequest(ConstantApi.WHAT_SHOPCARTDELETE, request, httpListener, true, true);
        } else {
            CommUtils.displayToastShort(this, "网络连接失败，请稍后重试");
        }
    }

    /**
     * Gives every row a bottom line coloured 0x00FFFFFF. Its alpha byte is 0, so the line is
     * transparent and acts only as a gap between rows.
     */
    class DividerItemDecoration extends Y_DividerItemDecoration {

        public DividerItemDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider = null;
            Y_DividerBuilder builder = new Y_DividerBuilder()
                    .setBottomSideLine(true, 0x00FFFFFF, 6f, 0, 0);
            divider = builder.create();
            return divider;
        }
    }

    /**
     * 获取服务器数据
     *
     * @param showDialog
     */
    private void getServerDatas(boolean showDialog) {
        // If the session has no community id, no request is sent, and the list and screen stay as
        // they are with no error shown.
        if (!TextUtils.isEmpty(mSession.getCommunityId())) {
            Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().getCarList(), RequestMethod.POST);
            HashMap<String, String> params = new HashMap<>();
            params.put("communityId", mSession.getCommunityId());
            request.setDefineRequestBodyForJson(JSON.toJSONString(params));
            startRequest(ConstantApi.WHAT_SHOPCARTLIST, request, httpListener, true, showDialog);
        }
    }

    /**
     * Handles server-level results after an HTTP 200 reply, keyed by the what-code given to
     * startRequest.
     */
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int callbackWhat) {
            if (callbackWhat == ConstantApi.WHAT_SHOPCARTLIST) {
                mSession.deleteShopCarAll(true);
                if (!isEditCanableState) {
                    setEditAttribute();
                }
                loadingGone();
            }
        }

        /**
         * 629 获取购物车数据
         * 630 提交购物车
         * 631 删除购物车
         * @param callbackWhat
         * @param responseJSONObject
         */
        @Override
        public void onSuccess(int callbackWhat, Response<JSONObject> responseJSONObject) {
            switch (callbackWhat) {
                case ConstantApi.WHAT_SHOPCARTLIST:
                    // If parsing returns null, the list and screen are left untouched.
                    ShopCartDatasTools shopCartDatasTools = ShopCartDatasTools.getShopCartDatasTools(responseJSONObject.get().toString());
                    if (shopCartDatasTools != null) {
                        int shopCart_code = shopCartDatasTools.getCode();
                        String shopCart_message = shopCartDatasTools.getMessage();
                        // Rows, select-all and the total are reset before the code is checked, so
                        // a failure code leaves an empty list and a zero total rather than stale
                        // rows.
                        if (!mDataResources.isEmpty()) {
                            mDataResources.clear();
                        }
                        listListener.unChooseAllItem();
                        listListener.accountTotalPrice();
                        // 20000 is the only code treated as success. Any other code refreshes the
                        // now-empty adapter and goes to onError, which then shows the empty page.
                        if (shopCart_code == 20000) {
                            onStart(callbackWhat);
                            ArrayList<ShopCartBean> shopCart_datas = shopCartDatasTools.getData();
                            if (shopCart_datas != null) {
                                if (!shopCart_datas.isEmpty()) {
                                    mDataResources.addAll(shopCart_datas);
                                    // The total is computed from the server's checked flags before
                                    // select-all is re-evaluated. methodItemHandlerChooseAll may
                                    // uncheck unsellable rows, and the row-level rules in
                                    // methodToatal already leave those rows out.
                                    listListener.accountTotalPrice();
                                    methodRestData(mDataResources);
                                    // Select-all follows the server's flags, on when every row is checked.
                                    methodItemHandlerChooseAll(isEditCanableState);
                                } else {
                                    method_nulldata(shopCart_message);
                                }
                            } else {
                                method_nulldata(shopCart_message);
                            }
                            if (shopCarAdapter != null) {
                                shopCarAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (shopCarAdapter != null) {
                                shopCarAdapter.notifyDataSetChanged();
                            }
                            apiRequestListener.onError(callbackWhat, shopCart_code, shopCart_message);
                        }
                    }
                    break;
                case ConstantApi.WHAT_SHOPCARUPDATE:
                    // After a successful quantity change the whole list is reloaded rather than
                    // patching the row, so stock and prices come fresh from the server.
                    SingleObjectTools singleObjectTools630 = SingleObjectTools.getSingleObject(responseJSONObject.get().toString());
                    if (singleObjectTools630 != null) {
                        int shopCart_code = singleObjectTools630.getCode();
                        String shopCart_message = singleObjectTools630.getMessage();
                        if (shopCart_code == 20000) {
                            gainDatas();
                        } else {
                            CommUtils.onError(true, ShopCartActivity.this, shopCart_code, shopCart_message);
                        }
                    }
                    break;

                case ConstantApi.WHAT_SHOPCARTDELETE:
                    SingleObjectTools singleObjectTools631 = SingleObjectTools.getSingleObject(responseJSONObject.get().toString());
                    if (singleObjectTools631 != null) {
                        int shopCart_code = singleObjectTools631.getCode();
                        String shopCart_message = singleObjectTools631.getMessage();
                        if (shopCart_code == 20000) {
                            gainDatas();
                        } else {
                            CommUtils.onError(true, ShopCartActivity.this, shopCart_code, shopCart_message);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int callbackWhat, int responseCode, String message) {
            // With no rows, the screen falls back to the empty page, and the error is shown only
            // for list requests. With rows present, only the error is shown, so a failed update or
            // delete leaves the list visible.
            if (mDataResources.isEmpty()) {
                setEditHiden();
                method_nulldata(messageNull);
                if (callbackWhat == ConstantApi.WHAT_SHOPCARTLIST) {
                    CommUtils.onError(false, ShopCartActivity.this, responseCode, message);
                }
            } else {
                CommUtils.onError(true, ShopCartActivity.this, responseCode, message);
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_shop_cart;
    }


    /**
     * Only HTTP 200 reaches apiRequestListener. A non-200 reply or a transport failure affects the
     * screen only for the list request, by hiding the footers and showing the error page. For
     * update and delete requests it shows nothing.
     */
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            int responseCode = response.getHeaders().getResponseCode();
            if (responseCode == 200) {
                apiRequestListener.onSuccess(what, response);
            } else {
                if (what == ConstantApi.WHAT_SHOPCARTLIST) {
                    // Hiding the footers first stops stale checkout or delete controls from
                    // showing over the error page.
                    setEditHiden();
                    netWorkError();
                }
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_SHOPCARTLIST) {
                setEditHiden();
                CommUtils.onFailed(ShopCartActivity.this, ConstantApi.ONFAILED_PAGE, response);
            }
        }
    };


}
