/*
 * Shows a list of country dialing codes grouped by first character, with a wave side bar for
 * jumping to a group; picking a row returns that code to the calling screen. The presenter parses
 * the data and calls back parseCountryCodeDataSuc or parseCountryCodeDataFail. On success the
 * parsed list is copied into mCountryCodeBeans, which both the adapter and the side-bar listener
 * read. initView must run before initData, because the success callback notifies an adapter that
 * initView creates.
 */
package com.dorraria.onemini.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.bean.CountryCodeBean;
import com.dorraria.onemini.account.presenter.ChooseCountryPresenter;
import com.dorraria.onemini.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseCountryActivity extends BaseActivity<ChooseCountryActivity, ChooseCountryPresenter> {

    private RecyclerView rvContacts;
    private WaveSideBar sideBar;
    /**
     * Backing list shared by the adapter and the side-bar listener; it is refilled in place rather
     * than replaced, so both keep seeing the same object.
     */
    private List<CountryCodeBean> mCountryCodeBeans = new ArrayList<>();

    private CountryCodeAdapter mCountryCodeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        setTitle(getString(R.string.phone_address));
        // View setup comes first so the adapter exists before the presenter can report parsed
        // data.
        initView();
        initData();
    }

    @Override
    protected void createPresenter() {
        mPresenter = new ChooseCountryPresenter();
    }


    private void initView() {
        rvContacts = findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        sideBar = findViewById(R.id.side_bar);
        titleViews.left_container_left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCountryCodeAdapter = new CountryCodeAdapter();
        rvContacts.setAdapter(mCountryCodeAdapter);

        // Scans linearly for the first entry whose first character equals the touched index and
        // puts that row at the top; if no entry matches, the list does not move.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // 当前选中的 item
                for(int i=0;i<mCountryCodeBeans.size();i++){
                    // Because rows are grouped by first character, the first match is the row that
                    // shows the group header, so the jump lands on the header.
                    if (mCountryCodeBeans.get(i).getFirstChar().equals(index)){
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvContacts.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
    }


    private void initData() {
        mPresenter.parseCountryCodeData();
    }


    /**
     * Clearing and refilling the same list keeps the adapter's reference valid;
     * notifyDataSetChanged then redraws every row.
     */
    public void parseCountryCodeDataSuc(){
        mCountryCodeBeans.clear();
        mCountryCodeBeans.addAll(mPresenter.mAllcountry);
        mCountryCodeAdapter.notifyDataSetChanged();
    }
    public void parseCountryCodeDataFail() {
        // The retry action calls initData again, which asks the presenter to parse the data from
        // scratch.
        showNoDataView("数据解析失败", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    public void showSearchResult() {

    }

    private class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

        @Override
        public CountryCodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated with no parent, so layout params set on the root of
            // item_country_code are not applied.
            return new CountryCodeViewHolder(View.inflate(ChooseCountryActivity.this,
                    R.layout.item_country_code, null));
        }

        @Override
        public void onBindViewHolder(CountryCodeViewHolder viewHolder, int position) {
            final CountryCodeBean contact = mCountryCodeBeans.get(position);
            // A header shows only on the first row of each run of equal first characters; for rows
            // A, A, B, positions 0 and 2 show it and position 1 hides it. Views are recycled, so
            // both branches must set visibility explicitly.
            if (position != 0 && mCountryCodeBeans.get(position - 1).getFirstChar().equals(contact.getFirstChar())) {
                viewHolder.tvIndex.setVisibility(View.GONE);
            } else {
                viewHolder.tvIndex.setVisibility(View.VISIBLE);
                viewHolder.tvIndex.setText(contact.getFirstChar());
            }

            viewHolder.tvName.setText(contact.getCName());
            // The stored code has no plus sign; it is added only for display, and the bare code is
            // what gets returned.
            viewHolder.tv_code.setText("+"+contact.getCode());
            viewHolder.rl_click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // The caller reads the bare code from the "countryCode" extra.
                    intent.putExtra("countryCode",contact.getCode());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCountryCodeBeans.size();
        }

        class CountryCodeViewHolder extends RecyclerView.ViewHolder {
            public TextView tvIndex;
            public TextView tvName;
            public TextView tv_code;
            public RelativeLayout rl_click_layout;

            public CountryCodeViewHolder(View itemView) {
                super(itemView);
                tvIndex = itemView.findViewById(R.id.tv_index);
                tv_code = itemView.findViewById(R.id.tv_code);
                tvName = itemView.findViewById(R.id.tv_name);
                rl_click_layout = itemView.findViewById(R.id.rl_click_layout);
            }
        }
    }
}
