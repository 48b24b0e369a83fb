/*
 * Search screen for the video library. It fills a grid with hot words fetched from the server for
 * type 5. It also turns the search field's state into one of two actions. The text watcher
 * switches the button label between 取消 and 搜索 and shows the clear icon while the trimmed text is
 * non-empty. The button's click handler reads that label back, then either just closes or opens
 * SearchCourseResultAct with the trimmed query and the type. It finishes this activity in both
 * cases.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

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

/**
 * 搜索资料
 */
public class SearchVideoLibAct extends BaseActivity {
    private SearchView searchView;
    private TextView cancelSearch;
    private EditText et_search;
    private ImageView ivClear;
    private GridView gridView;
    private SearchTabAdapter searchTabAdapter;
    private LayoutInflater inflater;
    private TextView cancel;
    /**
     * Used three times: as the type parameter of the hot-word request, passed to the adapter with
     * the returned words, and forwarded to the result screen as a string extra ("5", not an int).
     */
    private int type=5;
    private String URL_WORD="http://203.0.113.10/WisdomMOOC/rest/common/getHotWords.do";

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
        // The request is asynchronous, so attaching the adapter on the next line still happens
        // before any words arrive; setData fills it later.
        initWordData(type);
        gridView.setAdapter(searchTabAdapter);
        et_search.setHint("输入关键字进行搜索");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same text here, and trimming
                // means spaces alone keep the cancel state.
                if (et_search.getText().toString().trim().length()>0){
                    cancelSearch.setText("搜索");
                    ivClear.setVisibility(View.VISIBLE);
                }else {
                    cancelSearch.setText("取消");
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // The clear listener is set again after every edit. Emptying the field re-enters
                // onTextChanged, which restores the 取消 label and hides the icon.
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_search.setText("");
                    }
                });
            }
        });

        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as the mode flag, so this comparison must match the
                // exact string written in onTextChanged.
                if (cancelSearch.getText().toString().trim().equals("取消")){
                    finish();
                }
                else {
                    // Trimmed here as in the label check, so text of only spaces never reaches
                    // this branch.
                    final String searchName=et_search.getText().toString().trim();
                    Intent intent=new Intent(SearchVideoLibAct.this,SearchCourseResultAct.class);
                    intent.putExtra("searchName", searchName);
                    intent.putExtra("type",""+type);
                    startActivity(intent);
                }
                // Runs after either branch, so after a search the result screen takes this one's
                // place rather than stacking on it.
                finish();
            }
        });

        String hotSearchWords[] = {"幼儿", "小学初年级", "小学高年级", "初中", "高中"};
    }

    /**
     * GET with key "mooc" and the type as a string. Errors show the exception message in a toast;
     * a response is logged, parsed into SearhWordBean and its data handed to the adapter together
     * with the type.
     */
    private void initWordData(final int type) {
        OkHttpUtils.get().url(URL_WORD).addParams("key","mooc").addParams("type",""+type).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchVideoLibAct.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("word", response);
                        // Any exception here is swallowed, whether from parsing, a null bean or
                        // setData. The grid then keeps its previous contents and no message is
                        // shown.
                        try {
                            SearhWordBean searhWordBean= GsonUtils.jsonTobean(response,SearhWordBean.class);
                            searchTabAdapter.setData(searhWordBean.data, type);
                        }catch (Exception e){}
                    }
                });
    }

}
