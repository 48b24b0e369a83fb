package com.cyteren.moocsapp.index.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.index.community.adapter.CommunityPagerAdapter;
import com.cyteren.moocsapp.index.community.pager.ActionPager;
import com.cyteren.moocsapp.index.community.pager.ParCirclePager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {

    private View community;
    private RadioGroup rg_topic_top;
    private RadioButton rbIncludeLeft;
    private RadioButton rbIncludeRight;

    private ViewPager vpIndexCommunity;
    private List<BasePager> pagerList;

    private boolean isOne = false;
    private boolean isTwo = true;

    private void assignViews(View community) {

        rg_topic_top = (RadioGroup) community.findViewById(R.id.rg_topic_top);
        rbIncludeLeft = (RadioButton) community.findViewById(R.id.rb_include_left);
        rbIncludeRight = (RadioButton) community.findViewById(R.id.rb_include_right);
        vpIndexCommunity = (ViewPager) community.findViewById(R.id.vp_index_community);

    }

    @Override
    public View initView(LayoutInflater inflater) {

        community = View.inflate(getActivity(), R.layout.fragment_community, null);
        assignViews(community);
        return community;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        pagerList = new ArrayList<>();

        pagerList.add(new ParCirclePager(getActivity()));
        pagerList.add(new ActionPager(getActivity()));

        vpIndexCommunity.setAdapter(new CommunityPagerAdapter(getActivity(),pagerList));
        vpIndexCommunity.setOffscreenPageLimit(pagerList.size());

        pagerList.get(0).initData();
        rg_topic_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_include_left:
                        vpIndexCommunity.setCurrentItem(0);
                        if(isOne){
                            pagerList.get(0).initData();
                        }
                        break;
                    case R.id.rb_include_right:
                        vpIndexCommunity.setCurrentItem(1);
                        // 第二页只在首次切换时加载
                        if (isTwo ){
                            pagerList.get(1).initData();
                        }
                        isTwo = false;
                        break;
                }
            }
        });

        vpIndexCommunity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        rbIncludeLeft.setChecked(true);
                        rbIncludeRight.setChecked(false);
                        break;
                    case 1:
                        rbIncludeRight.setChecked(true);
                        rbIncludeLeft.setChecked(false);

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 页面在构造时注册了EventBus，随视图一起注销
        for (BasePager pager : pagerList) {
            if (EventBus.getDefault().isRegistered(pager)) {
                EventBus.getDefault().unregister(pager);
            }
        }
    }
}
