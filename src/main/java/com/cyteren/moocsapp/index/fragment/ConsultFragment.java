/*
 * Shows the consultation question list with pinned questions at the top. It also offers grade,
 * answered-state and sort filter bars, pull-to-refresh with paged loading, and shortcuts to ask,
 * search and a menu popup. Each reset path (pull-down, filter pick or a matching event) clears the
 * three row lists, sets page to 1 and calls initLists with isRefresh true. Paging calls it with
 * isRefresh false and the next page. initLists sends a pinned request and a page request side by
 * side, and the shared fields listGeneration and listArrived decide how their replies merge into
 * data_all, the list the adapter shows and the item click indexes.
 */
package com.cyteren.moocsapp.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.ConsultListBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.index.consult.activity.AskQuestionActivity;
import com.cyteren.moocsapp.index.consult.activity.ConsultDetailActivity;
import com.cyteren.moocsapp.index.consult.activity.ConsultantActivity;
import com.cyteren.moocsapp.index.consult.activity.ExplainActivity;
import com.cyteren.moocsapp.index.consult.activity.SearchQuestionActivity;
import com.cyteren.moocsapp.index.fragment.adapter.ConsultListAdapter;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultFragment extends BaseFragment {
    private Context context;
    private ListView listView;
    private View divider1;
    private View divider2;
    private FrameLayout gradeLayout;
    private FrameLayout responseLayout;
    private FrameLayout sortLayout;
    private TextView gradeTV;
    private TextView responseTV;
    private TextView sortTV;
    private LinearLayout searchLayout;
    private ImageView consultIV;
    private TextView askIV;
    private List list;
    private ConsultListAdapter consultListAdapter;
    private List consultListData;
    private XRefreshView xRefreshView;

    private String memberId;
    private String toKen;

    @Override
    public View initView(LayoutInflater inflater) {
        // Kept as a field because initData reads preferences with it and the response callbacks
        // show toasts with it.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_consult, null);
    }

    private String URL_ASKLIST = "http://203.0.113.10/service/rest/consultation/getConsultList.do";
    private String URL_TOP = "http://203.0.113.10/service/rest/consultation/getTopConsultList.do";
    /**
     * Pinned rows from the current refresh; cleared on every reset so a refresh's page response
     * appends only this round's pinned rows.
     */
    private List data_top = new ArrayList<>();
    /**
     * Rows of the page reply being merged; cleared before each request so data_all gains only the
     * new page.
     */
    private List data_list = new ArrayList<>();
    /**
     * Everything the adapter shows, pinned rows first; the item click indexes it by list position,
     * so adapter rows must keep this order.
     */
    private List data_all = new ArrayList<>();
    private List consultListDataTop;
    /**
     * Page last requested, starting at 1; the page error handler moves it back after a failed
     * load-more.
     */
    private int page = 1;
    /**
     * Number of pinned rows at the front of data_all, handed to the adapter with every setData.
     */
    private int countTop = 0;
    /**
     * Bumped on each refresh; callbacks capture the value at request time and drop successful
     * replies whose value is stale, so a slow reply from an earlier filter cannot mix into the new
     * list.
     */
    private int listGeneration = 0;
    /**
     * Whether this refresh's page reply has arrived; the pinned callback uses it to decide whether
     * it must insert its rows itself.
     */
    private boolean listArrived = false;
    /**
     * Filter values sent as query parameters; an empty isAnswered or phase is what the "all" popup
     * choices set, and sortField starts as hot.
     */
    private String isAnswered = "";
    private String sortField = "hot";
    private String phase = "";

    @Override
    public void initData(Bundle savedInstanceState) {
        // Sent as memberId with every page request; the event handler reads it again after an
        // account switch.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        divider1 = view.findViewById(R.id.divider1);
        divider2 = view.findViewById(R.id.divider2);
        gradeLayout = (FrameLayout) view.findViewById(R.id.gradeLayout);
        responseLayout = (FrameLayout) view.findViewById(R.id.responseLayout);
        sortLayout = (FrameLayout) view.findViewById(R.id.sortLayout);

        gradeTV = (TextView) view.findViewById(R.id.gradeTV);
        responseTV = (TextView) view.findViewById(R.id.responseTV);
        sortTV = (TextView) view.findViewById(R.id.sortTV);

        xRefreshView = (XRefreshView) view.findViewById(R.id.xrf_refresh_consult);

        consultIV = (ImageView) view.findViewById(R.id.consultIV);
        consultIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's dismiss listener swaps the icon back with the same spin, so each
                // open and each close plays a 300 ms full turn about the icon centre.
                showConsultPopWindow();
                consultIV.setImageResource(R.mipmap.zixun_quxiao_btn);
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转动画
                rotateAnimation.setDuration(300);//设置动画时间
                consultIV.startAnimation(rotateAnimation);
            }
        });
        askIV = (TextView) view.findViewById(R.id.askIV);
        askIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AskQuestionActivity.class);
                startActivity(intent);
            }
        });
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchQuestionActivity.class);
                startActivity(intent);
            }
        });

        list = new ArrayList<>();

        listView = (ListView) view.findViewById(R.id.listview);
        consultListAdapter = new ConsultListAdapter(getContext());
        listView.setAdapter(consultListAdapter);

        // First load of page 1 with the default filters, made before the refresh listener is
        // attached.
        initLists(page, true, isAnswered, sortField, phase);

        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Waits 2 s before resetting; stopRefresh runs right after the requests are sent,
                // so the header closes before the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        data_top.clear();
                        data_list.clear();
                        data_all.clear();
                        // Pushing the empty list first clears the screen while the new requests
                        // run.
                        consultListAdapter.setData(data_all, countTop);
                        initLists(page, true, isAnswered, sortField, phase);
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // After 1 s, asks for the next page without clearing data_all, so the new page is
                // appended below the rows already shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request; if it fails, the page error handler moves
                        // it back so the next pull asks for the same number again.
                        page++;
                        data_top.clear();
                        data_list.clear();
                        data_list.clear();
                        initLists(page, false, isAnswered, sortField, phase);
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ConsultDetailActivity.class);
                // Position indexes data_all directly, pinned rows included; e.g. with 3 pinned
                // rows, position 3 is the first row of page 1.
                ConsultListBean.DataBean dataBean = (ConsultListBean.DataBean) data_all.get(position);
                intent.putExtra("topicId", dataBean.id + "");
                Log.e("我的问答", dataBean.id + "");
                intent.putExtra("bemembrId", dataBean.memberId + "");
                // isAnonymity 1 sends the anonymous label instead of the author name, 0 sends the
                // name, and any other value sends no name extra.
                if (dataBean.isAnonymity == 1) {
                    intent.putExtra("name", "匿名");
                } else if (dataBean.isAnonymity == 0) {
                    intent.putExtra("name", dataBean.name);
                }
                startActivity(intent);
            }
        });

        gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 0, 1 and 2 pick the grade, answered-state and sort lists in getListData,
                // and the horizontal third where the popup opens.
                showListViewPopWindow(0);
            }
        });
        responseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListViewPopWindow(1);
            }
        });
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListViewPopWindow(2);
            }
        });
    }

    /**
     * Sends the pinned request (refresh only, 3 rows) and the page request (10 rows) together.
     * page and isRefresh are final so the callbacks see this call's values, while the filter
     * arguments go straight into the query. Callers clear the lists before a refresh, since both
     * callbacks only append.
     */
    private void initLists(final int page, final boolean isRefresh, String isAnswered, String sortField, String phase) {
        if (isRefresh) {
            listGeneration++;
            listArrived = false;
        }
        // Load-more keeps the current generation, so its reply is dropped only if a refresh starts
        // before it returns.
        final int generation = listGeneration;
        // 刷新时先加载置顶问题
        if (isRefresh) {
            OkHttpUtils
                    .get()
                    .url(URL_TOP)
                    .addParams("number", "3")
                    .addParams("key", "mooc")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("json--Top", response);
                            // Ignores a reply that belongs to an earlier refresh.
                            if (generation != listGeneration) return;
                            ConsultListBean consultListBean = null;
                            try {
                                consultListBean = GsonUtils.jsonTobean(response, ConsultListBean.class);
                                consultListDataTop = consultListBean.data;
                                // Kept in data_top for the case where the page reply has not come
                                // yet; that reply then appends data_top ahead of its own rows.
                                if (consultListDataTop != null)
                                    data_top.addAll(consultListDataTop);
                                // 列表先到时, 把置顶问题补到前面
                                if (consultListDataTop != null && listArrived) {
                                    // The page reply came first and filled data_all with an empty
                                    // data_top, so the pinned rows go in at index 0; e.g. 10 page
                                    // rows become 3 pinned plus 10, with countTop 3.
                                    data_all.addAll(0, consultListDataTop);
                                    consultListAdapter.setData(data_all, countTop = consultListDataTop.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse errors and missing data land here; the message toast
                                // appears only when the bean itself was built.
                                if (consultListBean != null) {
                                    Toast.makeText(context, consultListBean.message.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }

        Log.e("page---", page + "");
        OkHttpUtils
                .get()
                .url(URL_ASKLIST)
                .addParams("memberId", memberId)
                .addParams("key", "mooc")
                .addParams("isAnswered", isAnswered)
                .addParams("sortField", sortField)
                .addParams("phase", phase)
                .addParams("page", page + "")
                .addParams("count", "10")//每页几条
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back a failed load-more only if no later request moved page. E.g.
                        // page 3 fails while page is still 3, so page becomes 2 and the next pull
                        // retries 3. A refresh that reset page to 1 is left alone.
                        if (page > 1 && page == ConsultFragment.this.page) {
                            ConsultFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("json--list", response);
                        if (generation != listGeneration) return;
                        // Set before parsing, so the pinned callback inserts its own rows even if
                        // this body fails to parse.
                        listArrived = true;
                        ConsultListBean consultListBean = null;
                        try {
                            consultListBean = GsonUtils.jsonTobean(response, ConsultListBean.class);
                            consultListData = consultListBean.data;
                            if (consultListData != null)
                                data_list.addAll(consultListData);
                            // Pinned rows are added only on refresh, from data_top when the pinned
                            // response came first (otherwise that response puts them in front).
                            // After that, data_all grows only by page rows.
                            if (isRefresh) {
                                data_all.addAll(data_top);
                            }
                            data_all.addAll(data_list);

                            // Refreshed from the last pinned list; load-more reuses that list, so
                            // the count stays fixed while pages are appended.
                            if (consultListDataTop != null)
                                countTop = consultListDataTop.size();

                            consultListAdapter.setData(data_all, countTop);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (consultListBean != null) {
                                Toast.makeText(context, consultListBean.message.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    /**
     * Delivered on the main thread, since it clears the lists the adapters show. Only the two
     * exact messages, question submitted and account switched, trigger a reload with the current
     * filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msgBean) {//提交问题或切换账号后刷新
        String msg = msgBean.getMsg();
        Log.d("ConsultFragment", msg);
        if (TextUtils.equals(msg, "提交问题成功") || TextUtils.equals(msg, "切换账号成功")) {
            // Both values are read again so the new request uses the switched account's memberId.
            memberId = SharedPreferencesUtils.getString(context, "memberId", "");
            toKen = SharedPreferencesUtils.getString(context, "toKen", "");

            // Filters stay as chosen; only the rows and the page are reset.
            data_top.clear();
            data_list.clear();
            data_all.clear();
            consultListAdapter.setData(data_all, countTop);
            page = 1;
            initLists(page, true, isAnswered, sortField, phase);
        }
    }

    /**
     * Builds a focusable dropdown, a third of the screen wide, listing the choices for type. A
     * pick updates the header label and the matching filter field, then reloads from page 1.
     */
    void showListViewPopWindow(final int type) {
        View contentView = View.inflate(getContext(), R.layout.popuwindow_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);

        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new ArrayAdapter(getContext(), R.layout.simple_list_item, getListData(type)));

        // Each column is a third of the screen; with 1080 px, width is 360 and the sort popup
        // (type 2) opens 720 px to the right of divider2's left edge.
        int width = AppUtils.getScreenWidth(getContext()) / 3;
        final PopupWindow popupWindow = new PopupWindow(contentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (type) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    // The label is read again from getListData, so positions must follow that
                    // list's order; grade labels map to phase 1 to 9 and the first entry clears
                    // it.
                    String myPhase = getListData(type).get(position).toString();
                    gradeTV.setText(myPhase);
                    if (TextUtils.equals(myPhase, "一年级")) {
                        phase = "1";
                    } else if (TextUtils.equals(myPhase, "二年级")) {
                        phase = "2";
                    } else if (TextUtils.equals(myPhase, "三年级")) {
                        phase = "3";
                    } else if (TextUtils.equals(myPhase, "四年级")) {
                        phase = "4";
                    } else if (TextUtils.equals(myPhase, "五年级")) {
                        phase = "5";
                    } else if (TextUtils.equals(myPhase, "六年级")) {
                        phase = "6";
                    } else if (TextUtils.equals(myPhase, "初一")) {
                        phase = "7";
                    } else if (TextUtils.equals(myPhase, "初二")) {
                        phase = "8";
                    } else if (TextUtils.equals(myPhase, "初三")) {
                        phase = "9";
                    } else if (TextUtils.equals(myPhase, "全部")) {
                        phase = "";
                    }
                    // Same reset as a pull-down: clear all three lists, show the empty list, and
                    // refresh page 1 with the new filter.
                    page = 1;
                    data_top.clear();
                    data_list.clear();
                    data_all.clear();
                    consultListAdapter.setData(data_all, countTop);
                    initLists(page, true, isAnswered, sortField, phase);
                } else if (type == 1) {
                    String myisAnswered = getListData(type).get(position).toString();
                    responseTV.setText(myisAnswered);
                    // Position 1 sets isAnswered to 1, position 2 to 0, and position 0 to empty,
                    // which means no filter.
                    if (TextUtils.equals(myisAnswered, "已回答")) {
                        isAnswered = "1";
                    } else if (TextUtils.equals(myisAnswered, "未回答")) {
                        isAnswered = "0";
                    } else if (TextUtils.equals(myisAnswered, "是否回答")) {
                        isAnswered = "";
                    }
                    page = 1;
                    data_top.clear();
                    data_list.clear();
                    data_all.clear();
                    consultListAdapter.setData(data_all, countTop);
                    initLists(page, true, isAnswered, sortField, phase);
                } else if (type == 2) {
                    String mysortField = getListData(type).get(position).toString();
                    sortTV.setText(mysortField);
                    // Position 0 sets sortField to new and position 1 sets it to hot; the picked
                    // label replaces the sort header text.
                    if (TextUtils.equals(mysortField, "最新排序")) {
                        sortField = "new";
                    } else if (TextUtils.equals(mysortField, "最热排序")) {
                        sortField = "hot";
                    }
                    page = 1;
                    data_top.clear();
                    data_list.clear();
                    data_all.clear();
                    consultListAdapter.setData(data_all, countTop);
                    initLists(page, true, isAnswered, sortField, phase);
                }
                // Closes the popup once the reload has been started.
                popupWindow.dismiss();
            }
        });

        // Drops below divider2, shifted right by one column width per type.
        popupWindow.showAsDropDown(divider2, width * type, 0);
    }

    /**
     * Returns a new list on each call. The strings serve both as display labels and as the keys
     * the click handler compares, so changing one side without the other leaves that pick with no
     * filter change. A type outside 0 to 2 gives an empty list.
     */
    List getListData(int type) {
        List<String> listData = new ArrayList();
        switch (type) {
            case 0:
                listData.add("全部");
                listData.add("一年级");
                listData.add("二年级");
                listData.add("三年级");
                listData.add("四年级");
                listData.add("五年级");
                listData.add("六年级");
                listData.add("初一");
                listData.add("初二");
                listData.add("初三");
                break;
            case 1:
                listData.add("是否回答");
                listData.add("已回答");
                listData.add("未回答");
                break;
            case 2:
                listData.add("最新排序");
                listData.add("最热排序");
                break;
            default:
                break;
        }
        return listData;
    }

    /**
     * Full-screen focusable menu anchored under divider1. Its two entries open the explanation
     * screen or the consultant list and then close it.
     */
    void showConsultPopWindow() {
        View contentView = View.inflate(getContext(), R.layout.popupwindow_consult, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the icon that was swapped on open, with the same 300 ms spin.
                consultIV.setImageResource(R.mipmap.zixun_more_btn);
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转动画
                rotateAnimation.setDuration(300);//设置动画时间
                consultIV.startAnimation(rotateAnimation);
            }
        });
        // Touches not taken by the two entries close the window, and returning true consumes them.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        contentView.findViewById(R.id.explainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ExplainActivity.class);
                // Passes the consultation-explanation value under EXPLAINTYPE.
                intent.putExtra("EXPLAINTYPE", "咨询说明");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.consultantLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ConsultantActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(divider1);
    }
}
