/*
 * Lets a visitor pick a school grade without signing in. Nine grade tiles built from three
 * parallel arrays fill a grid, and three row shortcuts pick fixed phases. Either path clears the
 * stored member id, token and child id, stores the chosen phase number as a string, and opens
 * IndexActivity with isVisitor set to true.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPhaseActivity extends BaseActivity implements View.OnClickListener {
    private MyGridView phaseGv;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    // 图片封装为一个数组
    private int[] icon = {R.drawable.phase1, R.drawable.phase2, R.drawable.phase3, R.drawable.phase4, R.drawable.phase5, R.drawable.phase6, R.drawable.phase7, R.drawable.phase8, R.drawable.phase9};
    /**
     * Parallel to icon and phase: index i gives a tile's label and its stored phase, so all three
     * arrays must keep nine entries in the same order.
     */
    private String[] text = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三"};
    /**
     * The value saved as "phase" for grid position i; for example, position 6 (初一) saves "7".
     */
    private String[] phase = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private Context context;

    @Override
    protected int setLayout() {
        return R.layout.activity_select_phase;
    }

    @Override
    protected String setOnTopTitle() {
        return "选择孩子阶段";
    }

    private LinearLayout llxiaodi,llxiaogao,llchuzhong;
    @Override
    protected void initPage() {
        // Set before any listener is attached because both click paths write preferences through
        // this context.
        this.context = getApplicationContext();
        llxiaodi = (LinearLayout) findViewById(R.id.ll_phase_xiaodi);
        llxiaogao = (LinearLayout) findViewById(R.id.ll_phase_xiaogao);
        llchuzhong = (LinearLayout) findViewById(R.id.ll_phase_chuzhong);
        llxiaodi.setOnClickListener(this);
        llxiaogao.setOnClickListener(this);
        llchuzhong.setOnClickListener(this);

        phaseGv = (MyGridView) findViewById(R.id.phase_gv);
        data_list = new ArrayList<Map<String, Object>>();
        // getData appends to data_list, so it must run after the list is created and only once; a
        // second call would show each grade twice.
        getData();
        //新建适配器
        String[] from = {"image","text"};
        int[] to = {R.id.image,R.id.text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.gridview_item, from, to);
        //配置适配器
        phaseGv.setAdapter(sim_adapter);
        phaseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing these three keys drops any earlier login session before entering
                // visitor mode.
                SharedPreferencesUtils.saveString(context, "memberId", "");
                SharedPreferencesUtils.saveString(context, "toKen", "");
                SharedPreferencesUtils.saveString(context, "childId", "");
                SharedPreferencesUtils.saveString(context, "phase", phase[position]);
                launchIndex();
            }
        });

    }

    /**
     * Builds one map per grade with "image" and "text" keys, matching the from array that
     * SimpleAdapter binds to R.id.image and R.id.text.
     */
    public List<Map<String, Object>> getData() {
        //icon和text的长度是相同的，这里任选其一都可以
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", text[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Saves the same phases the grid saves for 一年级, 四年级 and 初一: "1", "4" and "7". Session keys are
     * cleared first, even for a view id no case matches.
     */
    @Override
    protected void onClickEvent(View v) {
        SharedPreferencesUtils.saveString(context, "memberId", "");
        SharedPreferencesUtils.saveString(context, "toKen", "");
        SharedPreferencesUtils.saveString(context, "childId", "");
        switch (v.getId()) {
            case R.id.ll_phase_xiaodi:
                SharedPreferencesUtils.saveString(this, "phase", "1");
                launchIndex();
                break;
            case R.id.ll_phase_xiaogao:
                SharedPreferencesUtils.saveString(this, "phase", "4");
                launchIndex();
                break;
            case R.id.ll_phase_chuzhong:
                SharedPreferencesUtils.saveString(this, "phase", "7");
                launchIndex();
                break;
        }
    }

    /**
     * Sets isVisitor to true, unlike LoginActivity's launch methods, which set it to false.
     */
    private void launchIndex() {

        SharedPreferencesUtils.saveBoolean(this, "isVisitor", true);
        Intent toIndex = new Intent(SelectPhaseActivity.this, IndexActivity.class);
        startActivity(toIndex);
    }

}
