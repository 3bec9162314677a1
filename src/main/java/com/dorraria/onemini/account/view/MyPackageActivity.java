/*
 * Shows the user's purchase records in a pull-to-refresh, load-more list. onCreate binds the views
 * and builds an adapter over the presenter's data list. It wires the refresh and load-more
 * gestures to the presenter and requests the first page. loadSuc and loadFail are the public
 * callbacks that end both animations. loadSuc also sets the no-more-data footer, attaches the
 * empty view when there are no records, and redraws the rows. The empty view's buy button fetches
 * a token and opens a web purchase page with it.
 */
package com.dorraria.onemini.account.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.bean.ChargeListBean;
import com.dorraria.onemini.account.bean.GoH5ShoopingBean;
import com.dorraria.onemini.account.presenter.MyPackagePresenter;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;

import java.util.HashMap;
import java.util.List;

public class MyPackageActivity extends BaseActivity<MyPackageActivity, MyPackagePresenter> {

    @BindView(R.id.my_packge_list)
    RecyclerView myPackgeList;
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;
    /**
     * Created in initView; loadSuc null-checks it, but showEmpty uses it directly.
     */
    private MyPackageAdapter myPackageAdapter;
    /**
     * Inflated once in initView and attached to the adapter only by showEmpty.
     */
    private View emptyView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_package);
        // Must precede initView, which uses myPackgeList and smartLayout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.my_packge));
        setStatusBarFontColor(true);
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Rows are drawn from the list returned by getDataList(); loadSuc only calls
        // notifyDataSetChanged, so new data reaches the screen through that list.
        myPackageAdapter = new MyPackageAdapter(R.layout.item_my_package, mPresenter.getDataList());
        myPackgeList.setLayoutManager(new LinearLayoutManager(this));
        myPackgeList.setAdapter(myPackageAdapter);
        if (emptyView == null) {
            emptyView = View.inflate(this, R.layout.layout_no_data, null);
            TextView tvNodata = emptyView.findViewById(R.id.tv_nodata);
            tvNodata.setText(getString(R.string.no_purchase_record));
            Button btnGoBuy = emptyView.findViewById(R.id.nodata_gobuy);
            btnGoBuy.setVisibility(View.VISIBLE);
            // Requests a token with the "Mins" argument; on success it opens the purchase page,
            // and on failure nothing happens.
            btnGoBuy.setOnClickListener(view -> {
                MiniUtil.goH5Shooping("Mins", new MiniUtil.H5TokenCallBack() {
                    @Override
                    public void getTokenSuc(GoH5ShoopingBean data) {
                        goShopping(data);
                    }

                    @Override
                    public void getTokenFail() {

                    }
                });
            });
        }
        // Both gestures only delegate; the spinner keeps running until loadSuc or loadFail
        // finishes it.
        smartLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.refreshData();
            }
        });
    }

    /**
     * 初始化Data
     */
    private void initData() {
        mPresenter.getChargeList();
    }

    @Override
    protected void createPresenter() {
        mPresenter = new MyPackagePresenter();
    }

    /**
     * Called after data arrives: empty view first, then footer state, then animations stop, then
     * the rows redraw.
     */
    public void loadSuc() {
        showEmpty();
        // When the presenter reports all pages loaded, the footer shows no more data; otherwise it
        // is reset so a later load-more can run again.
        if (mPresenter.isAll()) {
            smartLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartLayout.resetNoMoreData();
        }
        smartLayout.finishRefresh();
        smartLayout.finishLoadMore();
        if (myPackageAdapter != null) {
            myPackageAdapter.notifyDataSetChanged();
        }
    }

    private void showEmpty() {
        // Sets the empty view at most once; it is never removed here, even after records appear.
        if (mPresenter.getDataList().isEmpty() && myPackageAdapter.getEmptyView() == null) {
            myPackageAdapter.setEmptyView(emptyView);
        }
    }

    private void goShopping(GoH5ShoopingBean bean) {
        LogUtils.i("goH5Shooping");
        // Only two entries go in, token and goodsId, which formatUrl adds to the "#/purchase"
        // route.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("token", bean.getToken());
        map.put("goodsId", bean.getGoodsid());
        CommonWebActivity.goWebActivity(MiniUtil.formatUrl(MyPackageActivity.this, "#/purchase",
                map, true), MyPackageActivity.this);
    }

    public class MyPackageAdapter extends BaseQuickAdapter<ChargeListBean, BaseViewHolder> {

        public MyPackageAdapter(int layoutResId, @Nullable List<ChargeListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChargeListBean item) {

            // Stays -1 for any goodsBuss other than "CloudBackUp", which then falls to the default
            // branch.
            int goodsType = -1;
            //0:云备份产品，其他:套餐商品
            switch (item.getGoodsBuss()) {
                case "CloudBackUp":
                    goodsType = 0;
                    break;
                default:
                    goodsType = -1;
                    break;
            }
            switch (goodsType) {
                case 0:
                    helper.setText(R.id.tv_packge_type, getString(R.string.cloud_backup));
                    // Each timestamp has "-" replaced by "/" and is cut to its first ten
                    // characters, so a "YYYY-MM-DD hh:mm" value becomes "YYYY/MM/DD"; both are
                    // joined with "-".
                    helper.setText(R.id.tv_year, item.getCreateTime().replaceAll("-", "/").substring(0, 10)
                            + "-" + item.getExpirationTime().replaceAll("-", "/").substring(0, 10));
                    helper.setText(R.id.tv_packge_number, "X" + item.getBuyNum());
                    // goodsTag is split at index 4: its first four characters go to the money
                    // field and the rest to the time field.
                    helper.setText(R.id.tv_packge_money, item.getGoodsTag().substring(0, 4));
                    helper.setText(R.id.packge_time, item.getGoodsTag().substring(4));
                    break;
                default:
                    // Other goods show charge minutes followed by the mins string, goodsTag as the
                    // type label, and the paid amount as money.
                    helper.setText(R.id.packge_time, item.getChargeMins() + getString(R.string.mins));
                    helper.setText(R.id.tv_packge_type, item.getGoodsTag());
                    helper.setText(R.id.tv_year, item.getCreateTime().replaceAll("-", "/").substring(0, 10)
                            + "-" + item.getExpirationTime().replaceAll("-", "/").substring(0, 10));
                    helper.setText(R.id.tv_packge_number, "X" + item.getBuyNum());
                    helper.setText(R.id.tv_packge_money, item.getPayMoney());
                    break;
            }
        }
    }

    /**
     * Ends only the animations; the list, the no-more-data state and the empty view are left
     * unchanged.
     */
    public void loadFail() {
        smartLayout.finishRefresh();
        smartLayout.finishLoadMore();
    }
}
