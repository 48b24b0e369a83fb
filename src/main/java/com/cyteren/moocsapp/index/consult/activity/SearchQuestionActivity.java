/*
 * Search entry screen that loads hot search words for category 2 into a grid and lets the user
 * type a query. A text watcher switches the right-hand button between "取消" and "搜索" and shows a
 * clear icon while there is text. Pressing the button either just closes the screen or opens
 * SearchCourseResultAct with the query and the category, and the screen is finished on both
 * branches.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.SearhWordBean;
import com.cyteren.moocsapp.index.course.activity.SearchCourseResultAct;
import com.cyteren.moocsapp.index.course.adapter.SearchTabAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SearchQuestionActivity extends BaseActivity {

    private LayoutInflater inflater;
    private GridView gridView;
    private TextView cancelSearch;
    private SearchTabAdapter searchTabAdapter;
    private EditText et_search;
    private TextView cancel;
    private SearchView searchView;
    private ImageView ivClear;
    /**
     * Search category used in two places: the hot-words request, and (as a string) the results
     * screen.
     */
    private int type = 2;
    private String URL_WORD = "http://203.0.113.10/WisdomMOOC/rest/common/getHotWords.do";

    @Override
    protected int setLayout() {
        return R.layout.activity_searchquestion;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        inflater = LayoutInflater.from(this);
        gridView = (GridView) findViewById(R.id.gridView);
        cancelSearch = (TextView) findViewById(R.id.cancel_search);
        et_search = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        searchTabAdapter = new SearchTabAdapter(this);

        // The request runs asynchronously. The adapter is attached on the next line and filled
        // later through setData.
        initWordData(type);
        gridView.setAdapter(searchTabAdapter);

        et_search.addTextChangedListener(new TextWatcher() {//搜索框文字改变事件
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button label doubles as the screen's state, and the click handler below
                // reads it back.
                if (et_search.getText().toString().length() > 0) {//大于0文字的时候
                    cancelSearch.setText("搜索");
                    ivClear.setVisibility(View.VISIBLE);
                } else {// 0字的时候
                    cancelSearch.setText("取消");
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Registers the same clear action again after every edit. Clearing sets empty
                // text, which triggers onTextChanged and switches the label back to "取消".
                ivClear.setOnClickListener(new View.OnClickListener() {//给删除按钮添加事件
                    @Override
                    public void onClick(View view) {
                        et_search.setText("");
                    }
                });
            }
        });

        cancelSearch.setOnClickListener(new View.OnClickListener() {//取消/搜索按钮事件
            @Override
            public void onClick(View view) {
                // Compares against the label set by the watcher, where "取消" means the input is
                // empty.
                if (cancelSearch.getText().toString().trim().equals("取消")) {//不输入文字
                    finish();
                } else {//输入文字
                    String searchName = et_search.getText().toString().trim();
                    Intent intent = new Intent(SearchQuestionActivity.this, SearchCourseResultAct.class);
                    intent.putExtra("searchName", searchName);
                    intent.putExtra("type", type + "");
                    startActivity(intent);
                }
                // Reached on both branches, so the search screen is removed even after it launches
                // the results screen.
                finish();
            }
        });
        String[] ss = new String[]{"幼儿", "小学初年级", "小学高年级", "初中", "高中"};
    }

    /**
     * Fetches the hot words of the given category with a GET request, then hands them to the
     * adapter together with that category.
     */
    private void initWordData(int type) {
        OkHttpUtils
                .get()
                .url(URL_WORD)
                .addParams("key", "mooc")
                .addParams("type", type + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchQuestionActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("word", response);
                        SearhWordBean searhWordBean = null;
                        // If parsing yields null, reading data throws a NullPointerException. The
                        // catch below logs it and shows its message as a toast.
                        try {
                            searhWordBean = GsonUtils.jsonTobean(response, SearhWordBean.class);
                            // Here type is the method parameter, which shadows the field of the
                            // same name.
                            searchTabAdapter.setData(searhWordBean.data,type);

                        } catch (Exception jsonException) {
                            Log.e("word", "parse hot words failed", jsonException);
                            Toast.makeText(SearchQuestionActivity.this, jsonException.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
