/*
 * Lets the user build a video filter from a three-level area picker, a school list, a grade picker
 * and two toggles, then hands the choices back to the caller. Area lists come from getProvince and
 * getRegion requests. Each response fills a list field and opens a popup column beside the
 * previous one, and picking a row in one column requests the next level. Schools can only be
 * loaded once a third-level area is chosen, which isSchool tracks. Every choice lives in a string
 * field that starts empty, and the top-left button, the top-right text and the back key each pack
 * these fields into the same result Intent with code 1 and finish.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseStringBean;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.view.MyToggleButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class VideoSelectActivity extends BaseActivity{
    private Context context;
    /**
     * Province list from getProvince, shown in popup type 0 below an extra "全部" row.
     */
    private List<BaseStringBean.DataBean> cityData;
    /**
     * Second level from getRegion for the chosen province, shown in popup type 1.
     */
    private List<BaseStringBean.DataBean> areaData;
    /**
     * Third level from getRegion for the chosen second-level id, shown in popup type 2; the id
     * picked here becomes areaId.
     */
    private List<BaseStringBean.DataBean> loacalData;
    /**
     * Schools of areaId, shown in popup type 4.
     */
    private List<BaseStringBean.DataBean> schoolData;
    /**
     * One window per level, so that a third-level pick can close the whole chain of columns.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;
    private PopupWindow popupWindow4;
    /**
     * Anchor for the area columns; secView is the anchor for the school list.
     */
    private View baseView;
    private View secView;
    private TextView tvArea;
    private TextView tvSchool;
    private TextView tvXueduan;
    private MyToggleButton isRuwei;
    private MyToggleButton isGoodpar;

    /**
     * Empty means no filter until the isRuwei toggle first changes; after that it holds "1" or "0"
     * and never returns to empty. Goodpar follows the same rule with isGoodpar.
     */
    private String Ruwei="";    //是否入围
    private String Goodpar="";  //是否为好家长
    /**
     * Empty means no school filter; it is set from the school popup and cleared when "全部" is
     * picked.
     */
    private String schoolId="";
    /**
     * Empty means no grade filter; otherwise it holds "1" to "9", as mapped in the grade picker
     * callback.
     */
    private String phase="";
    /**
     * Becomes true only after a third-level area is picked and is reset by "全部"; the school field
     * refuses to load until then, because getSchool sends areaId.
     */
    private boolean isSchool=false;
    /**
     * Each request below also sends key=mooc as a query parameter.
     */
    private String URL_CITY="http://203.0.113.10/WisdomMOOC/rest/common/getProvince.do";
    private String URL_AREA="http://203.0.113.10/WisdomMOOC/rest/common/getRegion.do";
    private String URL_GETSCHOOL="http://203.0.113.10/WisdomMOOC/rest/common/getSchoolList.do";
    /**
     * Id of the chosen third-level area, sent to getSchool and returned as the areaId extra; empty
     * means all areas.
     */
    private String areaId="";
    /**
     * Parent id for the next getRegion call: first the chosen province's id, then overwritten with
     * the second-level id before the third level is fetched.
     */
    private String provinceId="";

    @Override
    protected int setLayout() {
        return R.layout.activity_video_select;
    }

    @Override
    protected String setOnTopTitle() {
        return "筛选";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView btn= (TextView) getTopRightText();
        btn.setTextColor(getResources().getColor(R.color.appthemecolor));
        btn.setText("确定");
    }

    @Override
    protected void onClickTopLeftBtn(View v) {
        Toast.makeText(context,"确定",Toast.LENGTH_SHORT).show();
        // Builds the same result as onClickTopRightText and onKeyDown: five string extras under
        // result code 1, with empty strings for anything left unset.
        Intent intent=new Intent();
        intent.putExtra("areaId",areaId);
        intent.putExtra("schoolId",schoolId);
        intent.putExtra("phase",phase);
        intent.putExtra("isFinalist",Ruwei);
        intent.putExtra("isGoodParent",Goodpar);
        setResult(1,intent);
        finish();
    }

    @Override
    protected void onClickTopRightText(View v) {
        super.onClickTopRightText(v);
        Toast.makeText(context,"确定",Toast.LENGTH_SHORT).show();
        Intent intent=new Intent();
        intent.putExtra("areaId",areaId);
        intent.putExtra("schoolId",schoolId);
        intent.putExtra("phase",phase);
        intent.putExtra("isFinalist",Ruwei);
        intent.putExtra("isGoodParent",Goodpar);
        setResult(1,intent);
        finish();
    }

    @Override
    protected void initPage() {
        // The application context is used for toasts, view inflation and screen size below.
        context=getApplicationContext();
        // The lists start empty so getListData works before any response arrives; each response
        // replaces the list object instead of filling it.
        cityData=new ArrayList<>();
        areaData=new ArrayList<>();
        loacalData=new ArrayList<>();
        schoolData=new ArrayList<>();

        assignViews();
        // The province list is requested at once; until it returns, the area popup shows only
        // "全部".
        initCityData();
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListViewPopWindow(0);
            }
        });
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Schools are fetched again on every tap with the current areaId; no earlier list
                // is reused.
                if(isSchool){
                    getSchool();
                }else {
                    Toast.makeText(context,"请先选择地区",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvXueduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.selectChildStageType(VideoSelectActivity.this, new AlertDialogUtils.OnSelectedTypeListener() {
                    @Override
                    public void selectedType(String beanData) {
                        tvXueduan.setText(beanData);
                        // The picker's labels 一年级…初三 map to phase codes 1 to 9; any other label
                        // clears the phase filter.
                        int index = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三").indexOf(beanData);
                        phase = index < 0 ? "" : String.valueOf(index + 1);
                    }
                });
            }
        });
        isRuwei.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    Ruwei="1";
                }else {
                    Ruwei="0";
                }
            }
        });
        isGoodpar.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    Goodpar="1";
                }else {
                    Goodpar="0";
                }
            }
        });
    }

    /**
     * Requests the schools of areaId, stores them in schoolData and opens popup type 4; a network
     * error shows the exception message.
     */
    public void getSchool(){
        OkHttpUtils
                .get()
                .url(URL_GETSCHOOL)
                .addParams("key","mooc")
                .addParams("areaId",areaId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseStringBean bean = null;
                        try {
                            bean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                            schoolData = bean.data;
                            showListViewPopWindow(4);
                        } catch (Exception e) {
                            // bean is still null when parsing throws, so a parse failure shows
                            // nothing; the server message appears only if a later step threw.
                            if (bean != null)
                                Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void assignViews(){
        baseView=findViewById(R.id.baseView);
        secView=findViewById(R.id.secView);
        tvArea= (TextView) findViewById(R.id.tv_area);
        tvSchool= (TextView) findViewById(R.id.tv_school);
        tvXueduan= (TextView) findViewById(R.id.tv_xueduan);
        isRuwei= (MyToggleButton) findViewById(R.id.isruwei);
        isGoodpar= (MyToggleButton) findViewById(R.id.isgoodpar);
    }

    /**
     * Builds a new list popup for one level: type 0 provinces, 1 second level, 2 third level, 4
     * schools; any other value builds a list but shows no window. Each call replaces the window
     * stored for that level, and the third-level click dismisses those stored windows.
     */
    public void showListViewPopWindow(final int type) {
        View views = View.inflate(context, R.layout.pop_window, null);
        ListView listView = (ListView) views.findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new ArrayAdapter<String>(context,
                R.layout.simple_list_item, getListData(type)));

        int width,hight;
        // Each column is a third of the screen width; on a 1080-pixel screen that is 360, so
        // columns 0, 1 and 2 drop at x offsets 0, 360 and 720 from baseView.
        width = AppUtils.getScreenWidth(context)/3;
        // The province column gets a fixed height equal to the screen width; the other columns
        // wrap their content.
        hight = AppUtils.getScreenWidth(context);
        if(type==0){
            // The last argument makes the window focusable.
            popupWindow1 = new PopupWindow(views, width, hight,
                    true);
        }else if(type==1){
            popupWindow2 = new PopupWindow(views, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
        }else if(type==2){
            popupWindow3 = new PopupWindow(views, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
        }else if(type==4){
            popupWindow4 = new PopupWindow(views, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
        }

        if(type ==0){
            popupWindow1.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow1
                    .setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow1
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
            popupWindow1.showAsDropDown(baseView, width * type, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Row 0 is the "全部" row that getListData prepends, so it clears area and
                    // school and closes the column; every other row is offset by one into
                    // cityData, e.g. row 3 is cityData[2].
                    if(position==0){
                        tvArea.setText(getListData(type).get(position));
                        areaId="";
                        schoolId="";
                        isSchool=false;
                        tvSchool.setText("选择学校");
                        popupWindow1.dismiss();
                    }else{
                        provinceId=cityData.get(position-1).id+"";
                        // The second column opens once this province's regions arrive; the
                        // province column stays open.
                        initAreaData(1);
                    }
                }
            });
        }else if(type==1){
            popupWindow2.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow2
                    .setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow2
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
            popupWindow2.showAsDropDown(baseView, width * type, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Rows map one-to-one to areaData; provinceId is reused to carry this
                    // second-level id into the next request.
                    provinceId=areaData.get(position).id+"";
                    initAreaData(2);
                }
            });
        }else if(type==2){
            popupWindow3.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow3
                    .setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow3
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
            popupWindow3.showAsDropDown(baseView, width * type, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Only a third-level pick sets the area: its name replaces the label, its id
                    // becomes areaId, and schools may then be loaded.
                    tvArea.setText(getListData(type).get(position));
                    areaId=loacalData.get(position).id+"";
                    isSchool=true;
                    // All three columns close here, which needs popupWindow1 and popupWindow2 to
                    // have been created on the way to this level.
                    popupWindow1.dismiss();
                    popupWindow2.dismiss();
                    popupWindow3.dismiss();
                }
            });
        }else if(type==4){
            popupWindow4.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow4
                    .setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow4
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
            // The school list hangs from secView, shifted three column widths to the right (1080
            // on a 1080-pixel screen).
            popupWindow4.showAsDropDown(secView, width * 3, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Picking a school sets its label and id and closes only this popup.
                    tvSchool.setText(schoolData.get(position).name);
                    schoolId=schoolData.get(position).id+"";
                    popupWindow4.dismiss();
                }
            });
        }
    }
    /**
     * Turns the list for a popup type into its display names, in order. Type 0 gets an extra
     * leading "全部", which is why its click handler subtracts one; unknown types return an empty
     * list.
     */
    public List<String> getListData(int type) {
        List<String> list = new ArrayList<String>();
        switch (type) {
            case 0:
                list.add("全部");
                for (int i = 0; i < cityData.size(); i++) {
                    list.add(cityData.get(i).name);
                }
                break;
            case 1:
                for(int i=0;i<areaData.size();i++){
                    list.add(areaData.get(i).name);
                }
                break;
            case 2:
                for(int i=0;i<loacalData.size();i++){
                    list.add(loacalData.get(i).name);
                }
                break;
            case 4:
                for(int i=0;i<schoolData.size();i++){
                    list.add(schoolData.get(i).name);
                }
                break;
            default:
                break;
        }
        return list;
    }
    /**
     * Fetches the province list into cityData without opening anything; a failed parse leaves the
     * previous list in place.
     */
    public void initCityData(){
        OkHttpUtils
                .get()
                .url(URL_CITY)
                .addParams("key","mooc")
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseStringBean bean=null;
                                try{
                                    bean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                                    cityData=bean.data;
                                }catch (Exception e){
                                    if(bean!=null)
                                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }
    /**
     * Fetches the children of provinceId. Type 1 stores them in areaData and any other type in
     * loacalData, then the popup of the same type opens.
     */
    public void initAreaData(final int type){
        OkHttpUtils
                .get()
                .url(URL_AREA)
                .addParams("key","mooc")
                .addParams("provinceId",provinceId)
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseStringBean bean=null;
                                try{
                                    bean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                                    if(type==1){
                                        areaData=bean.data;
                                    }else{
                                        loacalData=bean.data;
                                    }
                                    showListViewPopWindow(type);
                                }catch (Exception e){
                                    if(bean!=null)
                                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so holding the key does not repeat it;
        // the filters are returned as with the confirm buttons and the event is consumed. Other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent=new Intent();
            intent.putExtra("areaId",areaId);
            intent.putExtra("schoolId",schoolId);
            intent.putExtra("phase",phase);
            intent.putExtra("isFinalist",Ruwei);
            intent.putExtra("isGoodParent",Goodpar);
            setResult(1,intent);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
