/*
 * Search entry screen with a grid of hot words for the chosen category and a text box whose action
 * button switches between cancelling and searching. type holds the current category code (1 to 5),
 * set by the bottom radio group. Each category change re-requests the hot words for that code, and
 * the same code goes as a string extra to SearchCourseResultAct. The button's label serves as its
 * state: "取消" finishes the activity, and any other label starts a search with the trimmed text.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.SearhWordBean;
import com.cyteren.moocsapp.index.course.adapter.SearchTabAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//搜索课程
public class SearchCourseActivity extends BaseActivity {

	private RadioGroup rgSearchBottom;
	private RadioButton rbSearchKc;
	private RadioButton rbSearchTz;
	private RadioButton rbSearchHd;
	private RadioButton rbSearchZjzx;
	private RadioButton rbSearchHjz;
	private TextView cancelSearch;
	private EditText et_search;
	private ImageView ivClear;
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
	private Fragment currentFragment = null;
	private FrameLayout fmSearch;
	private GridView gridView;
	/**
	 * The current category code. It starts at 1, the same value the rb_search_kc case sets.
	 */
	private int type = 1;
	private String URL_WORD = "http://203.0.113.10/WisdomMOOC/rest/common/getHotWords.do";
	private SearchTabAdapter searchTabAdapter;

	@Override
	protected int setLayout() {
		return R.layout.activity_searchcourse;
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
		initView();
		initData();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		rgSearchBottom = (RadioGroup) findViewById(R.id.rg_search_bottom);
		rbSearchKc = (RadioButton) findViewById(R.id.rb_search_kc);
		rbSearchTz = (RadioButton) findViewById(R.id.rb_search_tz);
		rbSearchHd = (RadioButton) findViewById(R.id.rb_search_hd);
		rbSearchZjzx = (RadioButton) findViewById(R.id.rb_search_zjzx);
		rbSearchHjz = (RadioButton) findViewById(R.id.rb_search_hjz);
		cancelSearch = (TextView) findViewById(R.id.cancel_search);
		et_search = (EditText) findViewById(R.id.et_search);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
	}

	private void initData() {
		// The adapter exists before initWordData runs because the asynchronous reply calls setData
		// on it. Attaching it to the grid afterwards is fine because the reply comes later.
		searchTabAdapter = new SearchTabAdapter(this);
		initWordData(type);
		gridView.setAdapter(searchTabAdapter);
		
		//监听输入框
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label text is the state that the click handler reads back. For example,
				// typing "java" sets it to "搜索" and shows the clear icon, and deleting every
				// character sets it back to "取消".
				if (et_search.getText().toString().length() > 0) {
					cancelSearch.setText("搜索");
					ivClear.setVisibility(View.VISIBLE);
				} else {
					cancelSearch.setText("取消");
					ivClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Registers the clear action again after every edit. Setting the text to "" fires
				// onTextChanged, which hides the icon and restores "取消".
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
				// The label check uses the untrimmed length, but the query is trimmed. So text of
				// only spaces shows "搜索" and starts a search with an empty searchName.
				if (cancelSearch.getText().toString().trim().equals("取消")) {
					finish();
				} else {
					String searchName = et_search.getText().toString().trim();
					//搜索结果获取界面
					Intent intent = new Intent(SearchCourseActivity.this, SearchCourseResultAct.class);
					intent.putExtra("searchName", searchName);
					intent.putExtra("type", type + "");
					startActivity(intent);
				}
			}
		});


		//点击切换搜课程还是其它
		rgSearchBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The codes do not follow the button order: zjzx is 2, tz is 3, hd is 4 and hjz is
				// 5. Any other checked id leaves type and the grid unchanged.
				switch (checkedId) {
					case R.id.rb_search_kc:
						type = 1;
						initWordData(type);
						break;
					case R.id.rb_search_zjzx:
						type = 2;
						initWordData(type);
						break;
					case R.id.rb_search_tz:
						type = 3;
						initWordData(type);
						break;
					case R.id.rb_search_hd:
						type = 4;
						initWordData(type);
						break;
					case R.id.rb_search_hjz:
						type = 5;
						initWordData(type);
						break;
				}
			}
		});
	}
	
	
	/**
	 * Inside the callback, type means this parameter, not the field. So setData receives the
	 * category the request was made for, even if the user has switched since.
	 */
	private void initWordData(int type) {
		OkHttpUtils
		.get()
		.url(URL_WORD)
		.addParams("key","mooc")
		.addParams("type", type+"")
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(SearchCourseActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response, int id) {
				Log.e("word",response);
				try {
					SearhWordBean searhWordBean = GsonUtils.jsonTobean(response, SearhWordBean.class);
					searchTabAdapter.setData(searhWordBean.data,type);
					
				} catch (Exception e) {
					Toast.makeText(SearchCourseActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
	}

}
