/*
 * Lets the user pick a repair category in two steps and hands the choice back over RxBus. On
 * create it requests the category list into the top grid. Tapping a top tag checks only that tag
 * and requests its subcategories into the bottom grid. Tapping a subcategory posts its id and name
 * as an RxFamilyMember event and closes the screen. Both requests share one HttpListener and are
 * told apart by their what codes. Replies with HTTP 200 go to apiRequestListener, which parses
 * them and refills the matching list in place when the body code is 20000.
 */
package com.mimerel.propertyowner.ui.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mimerel.propertyowner.GlideApp;
import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.constant.ConstantApi;
import com.mimerel.propertyowner.constant.Constants;
import com.mimerel.propertyowner.event.RxFamilyMember;
import com.mimerel.propertyowner.listener.ApiRequestListener;
import com.mimerel.propertyowner.listener.HttpListener;
import com.mimerel.propertyowner.listener.RxBus;
import com.mimerel.propertyowner.response.CategorySubBean;
import com.mimerel.propertyowner.response.CategorySubTools;
import com.mimerel.propertyowner.response.EvaBean;
import com.mimerel.propertyowner.response.EvaTools;
import com.mimerel.propertyowner.ui.ErrorActivity;
import com.mimerel.propertyowner.utils.CommUtils;
import com.flyco.roundview.RoundTextView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择类型
 */
public class SelectCategoryActivity extends ErrorActivity {
    /**
     * These lists are passed by reference to the two adapters and are only cleared and refilled,
     * never reassigned, so notifyDataSetChanged always sees the current data.
     */
    private ArrayList<EvaBean> mDatasTop = new ArrayList<>();
    private ArrayList<CategorySubBean> mDatasBottom = new ArrayList<>();
    private CategoryTopAdapter categoryTopAdapter;
    private CategoryBottomAdapter categoryBottomAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initloading();
        initViews();
        gainDatas();
    }

    @Override
    protected void initToolBar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setTitle("选择类型");
        toolbarHelper.setLayoutLeft(true, R.drawable.backicon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodBack();
            }
        });
    }

    @Override
    protected void onClickNodata(View v) {
        gainDatas();
    }

    @Override
    protected void initViews() {
        RecyclerView recyclertop = findViewById(R.id.recyclercategorytop);
        RecyclerView recyclerbottom = findViewById(R.id.recyclercategorybottom);
        // The top tags use three columns and the subcategories four.
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(this, 3);
        mLayoutManager1.setOrientation(OrientationHelper.VERTICAL);
        recyclertop.setLayoutManager(mLayoutManager1);

        GridLayoutManager mLayoutManager2 = new GridLayoutManager(this, 4);
        mLayoutManager2.setOrientation(OrientationHelper.VERTICAL);
        recyclerbottom.setLayoutManager(mLayoutManager2);

        categoryTopAdapter = new CategoryTopAdapter(R.layout.categorytopadapter, mDatasTop);
        categoryBottomAdapter = new CategoryBottomAdapter(R.layout.categorybottomadapter, mDatasBottom);
        recyclertop.setAdapter(categoryTopAdapter);
        recyclerbottom.setAdapter(categoryBottomAdapter);

        categoryTopAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EvaBean item = (EvaBean) adapter.getItem(position);
                if (view.getId() == R.id.textviewtageva && item != null) {
                    // This keeps a single selection. With five tags and a tap at position 2, item
                    // 2 is checked and items 0, 1, 3 and 4 are unchecked. The redraw then
                    // recolours every tag through CategoryTopAdapter.convert.
                    for (int i = 0; i < mDatasTop.size(); i++) {
                        if (i == position) {
                            mDatasTop.get(i).setChecked(true);
                        } else {
                            mDatasTop.get(i).setChecked(false);
                        }
                    }

                    if (categoryTopAdapter != null) {
                        categoryTopAdapter.notifyDataSetChanged();
                    }

                    String repairTypeId = item.getRepairTypeId();
                    // A tag without an id sends no request, so the bottom grid keeps whatever
                    // subcategories it showed before.
                    if (!TextUtils.isEmpty(repairTypeId)) {
                        getServerDatasSub(repairTypeId);
                    }
                }
            }
        });

        categoryBottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CategorySubBean item = (CategorySubBean) adapter.getItem(position);
                if (item != null) {
                    String typeName = item.getTypeName();
                    // Items without a name ignore the tap. Otherwise the id and name go into an
                    // event whose message is RXBUS_PROPERTYREPAIR_CATEGORY, and the screen closes
                    // right after posting it.
                    if (!TextUtils.isEmpty(typeName)) {
                        RxFamilyMember rxFamilyMember = new RxFamilyMember();
                        rxFamilyMember.setMessage(ConstantApi.RXBUS_PROPERTYREPAIR_CATEGORY);
                        rxFamilyMember.setInfoId(item.getRepairTypeId());
                        rxFamilyMember.setInfoContent(typeName);
                        RxBus.getInstance().post(rxFamilyMember);
                        methodBack();
                    }
                }
            }
        });
    }

    @Override
    protected void gainDatas() {
        // When offline, no request is made and netWorkError takes over. The no-data retry in
        // onClickNodata also comes back through here.
        if (NetworkUtils.isConnected()) {
            // Sends an empty repairTypeId, while getServerDatasSub sends the tapped tag's id to
            // the same endpoint.
            getServerDatas("");
        } else {
            netWorkError();
        }
    }

    /**
     * Both request builders post a JSON body holding only repairTypeId to repairTypeList. They
     * differ only in the what code, which decides which grid the reply fills and how a failure is
     * shown.
     */
    private void getServerDatas(String id) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().repairTypeList(), RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("repairTypeId", id);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_GETSELECTCATEGORYLIST, request, httpListener, true, true);
    }

    private void getServerDatasSub(String id) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constants.getInstance().repairTypeList(), RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("repairTypeId", id);
        request.setDefineRequestBodyForJson(JSON.toJSONString(map));
        startRequest(ConstantApi.WHAT_GETSELECTCATEGORYLIST_SUB, request, httpListener, true, true);
    }

    //接口返回的数据
    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Replies with any other HTTP status stop here without reaching apiRequestListener, so
            // nothing is shown for them.
            if (response.getHeaders().getResponseCode() == 200) {
                apiRequestListener.onSuccess(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed top list request reports with ONFAILED_PAGE and a failed sub request with
            // ONFAILED_TOAST; any other what code is ignored.
            if (what == ConstantApi.WHAT_GETSELECTCATEGORYLIST) {
                CommUtils.onFailed(SelectCategoryActivity.this, ConstantApi.ONFAILED_PAGE, response);
            } else if (what == ConstantApi.WHAT_GETSELECTCATEGORYLIST_SUB) {
                CommUtils.onFailed(SelectCategoryActivity.this, ConstantApi.ONFAILED_TOAST, response);
            }
        }
    };

    //返回的code
    private ApiRequestListener apiRequestListener = new ApiRequestListener() {
        @Override
        public void onStart(int what) {
            // Only the top list request hides the loading view set up by initloading when it
            // starts; the sub request leaves it alone.
            if (what == ConstantApi.WHAT_GETSELECTCATEGORYLIST) {
                loadingGone();
            }
        }

        @Override
        public void onSuccess(int what, Response<JSONObject> response) {
            if (what == ConstantApi.WHAT_GETSELECTCATEGORYLIST) {
                // If parsing returns null, the reply is ignored and no error is shown.
                EvaTools evaToos = EvaTools.getEvaToos(response.get().toString());
                if (evaToos != null) {
                    int code = evaToos.getCode();
                    String message = evaToos.getMessage();
                    // 20000 is the body's success code. Any other value goes to onError with the
                    // server's message and leaves the current list unchanged.
                    if (code == 20000) {
                        // The list is cleared before the data is checked, so a successful reply
                        // with no items empties the grid instead of keeping the previous ones.
                        if (!mDatasTop.isEmpty()) {
                            mDatasTop.clear();
                        }
                        ArrayList<EvaBean> datas = evaToos.getData();
                        if (datas != null && !datas.isEmpty()) {
                            mDatasTop.addAll(datas);
                        }
                        if (categoryTopAdapter != null) {
                            categoryTopAdapter.notifyDataSetChanged();
                        }
                    } else {
                        apiRequestListener.onError(what, code, message);
                    }
                }
            } else if (what == ConstantApi.WHAT_GETSELECTCATEGORYLIST_SUB) {
                CategorySubTools categorySubTools = CategorySubTools.getCategorySubTools(response.get().toString());
                if (categorySubTools != null) {
                    int code = categorySubTools.getCode();
                    String message = categorySubTools.getMessage();
                    if (code == 20000) {
                        // This is the same refill as the top list, so a new tag's reply replaces
                        // the previous tag's subcategories rather than adding to them.
                        if (!mDatasBottom.isEmpty()) {
                            mDatasBottom.clear();
                        }
                        ArrayList<CategorySubBean> datas = categorySubTools.getData();
                        if (datas != null && !datas.isEmpty()) {
                            mDatasBottom.addAll(datas);
                        }
                        if (categoryBottomAdapter != null) {
                            categoryBottomAdapter.notifyDataSetChanged();
                        }
                    } else {
                        apiRequestListener.onError(what, code, message);
                    }
                }
            }
        }

        @Override
        public void onError(int what, int code, String message) {
            // Both request types report body errors the same way, with the first argument fixed to
            // true.
            CommUtils.onError(true, SelectCategoryActivity.this, code, message);
        }
    };

    /**
     * Renders each top tag as a RoundTextView and registers it as a child click target, which is
     * what makes the onItemChildClick listener in initViews fire. Its colours follow isChecked.
     */
    class CategoryTopAdapter extends BaseQuickAdapter<EvaBean, BaseViewHolder> {
        public CategoryTopAdapter(int layoutResId, @Nullable List<EvaBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaBean item) {
            String typeName = item.getTypeName();
            helper.setText(R.id.textviewtageva, TextUtils.isEmpty(typeName) ? "" : typeName);
            helper.addOnClickListener(R.id.textviewtageva);

            RoundTextView roundTextView = helper.getView(R.id.textviewtageva);
            // Both branches set all four colours, so a recycled view never keeps the other state's
            // styling.
            if (item.isChecked()) {
                roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.biaotigreen));
                roundTextView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.buttonpress));
                roundTextView.getDelegate().setBackgroundPressColor(ContextCompat.getColor(mContext, R.color.buttonpress));
            } else {
                roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
                roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                roundTextView.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.graybian));
                roundTextView.getDelegate().setBackgroundPressColor(ContextCompat.getColor(mContext, R.color.graybian));
            }
        }
    }

    /**
     * Shows each subcategory's name and a circle-cropped image. The whole row is the click target,
     * handled by the onItemClickListener set in initViews.
     */
    class CategoryBottomAdapter extends BaseQuickAdapter<CategorySubBean, BaseViewHolder> {
        public CategoryBottomAdapter(int layoutResId, @Nullable List<CategorySubBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategorySubBean item) {
            String imgUrl = item.getImgUrl();
            String typeName = item.getTypeName();
            helper.setText(R.id.textviewcate, TextUtils.isEmpty(typeName) ? "" : typeName);
            ImageView imageViewcategory = helper.getView(R.id.imageviewcate);
            // A null URL shows the fallback drawable and a failed load shows the error drawable;
            // both are the same icon that also serves as the placeholder while loading.
            GlideApp.with(mContext).load(imgUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.iconerroryuan).
                    fallback(R.drawable.iconerroryuan).error(R.drawable.iconerroryuan).into(imageViewcategory);
        }
    }

    @Override
    protected void methodBack() {
        // Called both by the toolbar back icon and after a subcategory has been posted.
        ActivityUtils.finishActivity(this);
    }
}
