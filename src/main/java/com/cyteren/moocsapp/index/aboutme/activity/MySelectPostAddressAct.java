/*
 * Lets the user build an address for a new post from a province, city and district picked in
 * cascading popups plus a typed street address, then hands the district id and that text back to
 * the caller. initPage binds the views, fetches the province list and starts a one-shot location
 * fix whose city name is shown as a default. Picking a province fetches its cities and opens the
 * city popup. Picking a city fetches its districts, which the district field then offers. The
 * three DataBean lists are shared by the popups and the network callbacks, and each popup row
 * index maps to the same index in its list.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseStringBean;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 新建帖子的活动地址
 */

public class MySelectPostAddressAct extends BaseActivity {
    /**
     * Created in initLocal and released in onDestroy; it stays null if initPage never ran, which
     * is why onDestroy checks it.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Shows the located city at first and is overwritten by the name of a city picked in the city
     * popup.
     */
    private TextView tvAdress;//定位到的市
    private String city;
    private TextView tvChange;
    private TextView etQuxian;//区县
    private EditText etDetail;//详细地址
    private String address;

    /**
     * Province list from the province request; it stays empty if that request fails, and the
     * province popup then has no rows.
     */
    private List<BaseStringBean.DataBean> cityData;
    /**
     * Districts of the chosen city, filled by initAreaData with a type other than 1 and read by
     * the district popup.
     */
    private List<BaseStringBean.DataBean> loacalData;
    /**
     * Cities of the chosen province, filled by initAreaData with type 1.
     */
    private List<BaseStringBean.DataBean> areaData;
    private Context ct;
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;
    private View baseView;
    /**
     * Id of the tapped province, sent as the provinceId parameter of the city request.
     */
    private String provinceId = "";
    /**
     * Id of the chosen city; an empty value means no city yet, which blocks the district popup.
     */
    private String provinceSecId = "";
    private String URL_CITY = "http://203.0.113.10/WisdomMOOC/rest/common/getProvince.do";//省或自治市
    private String URL_AREA = "http://203.0.113.10/WisdomMOOC/rest/common/getRegion.do";//某市下的所有区
    /**
     * Id of the chosen district; null until a district is tapped and reset to null whenever a new
     * city is picked, so saving requires a district of the current city.
     */
    private String areaId;

    /**
     * Equals Activity.RESULT_FIRST_USER rather than RESULT_OK, so the caller must compare the
     * result code with this value.
     */
    public static final int RESULT_CODE = 1;
    @Override
    protected int setLayout() {
        return R.layout.activity_select_address;
    }

    @Override
    protected String setOnTopTitle() {
        return "添加活动地址";
    }

    @Override
    protected void initPage() {
        // Application context used for toasts, popup inflation and list adapters.
        ct = getApplicationContext();
        // Views must be bound before initData attaches listeners and before the location callback
        // writes into tvAdress.
        initView();
        initData();
        initLocal();
    }

    /**
     * 开始定位
     */
    public void initLocal() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // The listener is registered before initLocation calls start, so it is in place for the
        // first result.
        initLocation();
    }

    /**
     * 配置定位SDK参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);//可选，设置是否使用地址信息，默认false

        option.setOpenGps(true);//可选，默认false,设置是否使用gps

        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(false);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

        option.setIsNeedLocationPoiList(false);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);//可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死

        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集

        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        // Options are applied before start; start then begins the single request that later calls
        // MyLocationListener.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client ends location callbacks into this activity once it
        // is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView topRightText = (TextView) getTopRightText();
        topRightText.setTextColor(getResources().getColor(R.color.appthemecolor));
        topRightText.setText("保存");
    }

    @Override
    protected void onClickTopRightText(View v) {
        // Checks run in order: empty typed text first, then a missing district, and only when both
        // pass is the result set and the screen closed.
        address = etDetail.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else if (areaId == null || "".equals(areaId)) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
        } else {
            // The "address" extra is the trimmed text and "areaId" is the district id as a string.
            Intent intent = new Intent();
            intent.putExtra("address", address);
            intent.putExtra("areaId", areaId);
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    private void initView() {
        tvAdress = (TextView) findViewById(R.id.tv_activity_address);
        tvChange = (TextView) findViewById(R.id.tv_selectaddress_genggai);
        etQuxian = (TextView) findViewById(R.id.et_selectaddress_quxian);
        etDetail = (EditText) findViewById(R.id.et_selectaddress_detail);
        baseView = findViewById(R.id.view);
        cityData = new ArrayList<>();
        areaData = new ArrayList<>();
        loacalData = new ArrayList<>();
    }

    private void initData() {
        initCityData();
        // The change link opens the province popup, which starts the province, city, district
        // chain.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListViewPopWindow(0);
            }
        });
        etQuxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Districts belong to a city, so this popup is refused until a city pick has set
                // provinceSecId.
                if (provinceSecId == null || "".equals(provinceSecId)) {
                    Toast.makeText(ct, "请先选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    showListViewPopWindow(2);
                }
            }
        });

    }

    /**
     * 加载城市数据
     */
    public void initCityData() {
        // Asynchronous GET with a fixed key parameter; on success the parsed list replaces
        // cityData, and on a request error the exception message is toasted and cityData keeps its
        // previous content.
        OkHttpUtils
                .get()
                .url(URL_CITY)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseStringBean baseStringBean = null;
                        try {
                            // If the JSON yields null, the next line throws. The catch then shows
                            // a generic message, because the bean is still null.
                            baseStringBean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                            cityData = baseStringBean.data;
                        } catch (Exception e) {
                            if (baseStringBean != null) {
                                Toast.makeText(ct, baseStringBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ct, "省份数据加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 显示listView集合的PopupWindow
     */
    public void showListViewPopWindow(int type) {
        View view = View.inflate(ct, R.layout.pop_window, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);
        // Row labels are taken from getListData(type) when the popup is built, so a list loaded
        // later appears only the next time the popup opens.
        listView.setAdapter(new ArrayAdapter(ct, R.layout.simple_list_item, getListData(type)));//listview的适配器
        // Each popup is one third of the screen wide; the province popup's height also uses the
        // screen width, e.g. on a 1080-pixel-wide screen it is 360 by 1080, while the city and
        // district popups wrap their content.
        int width = AppUtils.getScreenWidth(ct) / 3;
        int hight = AppUtils.getScreenWidth(ct);
        // Each type keeps its own PopupWindow field so the city handler can later dismiss the
        // province popup.
        if (type == 0) {
            popupWindow1 = new PopupWindow(view, width, hight, true);
        } else if (type == 1) {
            popupWindow2 = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT, true);
        } else if (type == 2) {
            popupWindow3 = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT, true);
        }
        if (type == 0) {
            popupWindow1.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow1.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    switch (type) {
                        case 0:// 选择省
                            break;
                        case 1:// 市
                            break;
                        case 2:// 县
                            break;
                        default:
                            break;
                    }
                }
            });
            // The x offset is width times type, so with type 0 the province list sits at the left
            // edge below baseView.
            popupWindow1.showAsDropDown(baseView, width * type, 0);// 在下拉框的什么地方显示弹出窗口
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions follow cityData order because getListData(0) builds the names
                    // in that order; the province popup stays open while the city request runs.
                    provinceId = cityData.get(position).id + "";
                    initAreaData(1, provinceId);
                }
            });
        } else if (type == 1) {
            popupWindow2.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow2.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    switch (type) {
                        case 0:// 选择省
                            break;
                        case 1:// 市
                            break;
                        case 2:// 县
                            break;
                        default:
                            break;
                    }
                }
            });
            // With type 1 the offset equals width, so the city list opens one third of the screen
            // to the right, beside the province list.
            popupWindow2.showAsDropDown(baseView, width * type, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen city name replaces the located city in tvAdress.
                    tvAdress.setText(getListData(type).get(position));
                    provinceSecId =areaData.get(position).id + "";
                    // Clearing the district id and its text stops a district of the previous city
                    // from being saved with the new one.
                    areaId = null;
                    etQuxian.setText("");
                    initAreaData(2, provinceSecId);
                    // The city popup is only opened after a province pick, so popupWindow1 has
                    // already been created at this point.
                    popupWindow1.dismiss();
                    popupWindow2.dismiss();
                }
            });

        } else if (type == 2) {
            popupWindow3.setAnimationStyle(R.style.MyPopupWindowStyle);
            popupWindow3.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    switch (type) {
                        case 0:// 选择省
                            break;
                        case 1:// 市
                            break;
                        case 2:// 县
                            break;
                        default:
                            break;
                    }
                }
            });
            // The district list is placed at the left edge with no offset.
            popupWindow3.showAsDropDown(baseView, 0, 0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    etQuxian.setText(getListData(type).get(position));
                    // The district id comes from loacalData at the same position as the tapped
                    // name.
                    areaId = loacalData.get(position).id + "";
                    Log.e("1111", areaId + "");
                    popupWindow3.dismiss();
                }
            });
        }
    }

    /**
     * 生成地址数据
     *
     * @param type 0表示省  1表示市  2表示区县
     */
    public List<String> getListData(int type) {
        // Builds popup labels from the list for the given type, in list order; any type other than
        // 0, 1 or 2 yields an empty list.
        ArrayList<String> list = new ArrayList<String>();
        switch (type) {
            case 0:
                for (int i = 0; i < cityData.size(); i++) {
                    list.add(cityData.get(i).name);
                }
                break;
            case 1:
                for (int i = 0; i < areaData.size(); i++) {
                    list.add(areaData.get(i).name);
                }
                break;
            case 2:
                for (int i = 0; i < loacalData.size(); i++) {
                    list.add(loacalData.get(i).name);
                }
                break;
        }
        return list;
    }

    /**
     * 初始化加载区域的数据
     *
     * @param type
     *            类型:1表示加载市并弹出选择，其他表示加载区县
     * @param provinceId
     *            省或地级市的id
     */
    public void initAreaData(final int type, final String provinceId) {
        // One endpoint serves cities and districts: provinceId carries a province id for type 1
        // and a city id otherwise.
        OkHttpUtils
                .get()
                .url(URL_AREA)
                .addParams("key", "mooc")
                .addParams("provinceId", provinceId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseStringBean baseStringBean = null;
                        try {
                            baseStringBean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                            // Type 1 stores cities and opens the city popup at once; other types
                            // only store districts, which the user then opens through the district
                            // field.
                            if (type == 1) {
                                areaData = baseStringBean.data;
                                showListViewPopWindow(1);
                            } else {
                                loacalData = baseStringBean.data;
                            }
                        } catch (Exception e) {
                            // When parsing fails before a bean is produced, no message is shown
                            // for this request.
                            if (baseStringBean != null) {
                                Toast.makeText(ct, baseStringBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /**
     * 定位的回调函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Overwrites whatever tvAdress shows with the located city; the fix only supplies a
            // displayed default, since areaId is set only through the popups.
            city = location.getCity();
            tvAdress.setText(city);
            Log.e("111111", location.toString());
            Log.e("111111","" + location.getCity());
            Log.e("111111","" + location.getCityCode());


        }
    }
}
