/*
 * Shows a consultant's detail page: a header of profile views sits above a list filled by
 * ConsultDetailListAdapter. The same fixed image address is loaded twice, once blurred as the
 * header backdrop and once as a circular avatar. The page title is a fixed string.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.consult.adapter.ConsultDetailListAdapter;
import com.cyteren.moocsapp.utils.GlideUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ConsultantDetailActivity extends BaseActivity {


    private View headView;
    private TextView degreeTV;
    private ImageView blurIV;
    private ImageView headIV;
    private TextView nameTV;
    private ImageView sexIV;
    private TextView descTV;
    private TextView fensiTV;
    private ListView listView ;

    private void assignViews() {
        // The header views come from their own inflated layout, while the list view comes from the
        // activity layout returned by setLayout.
        headView = View.inflate(this, R.layout.headview_consultantdetail, null);
        degreeTV = (TextView) headView.findViewById(R.id.degreeTV);
        blurIV = (ImageView) headView.findViewById(R.id.blurIV);
        headIV = (ImageView) headView.findViewById(R.id.headIV);
        nameTV = (TextView) headView.findViewById(R.id.nameTV);
        sexIV = (ImageView) headView.findViewById(R.id.sexIV);
        descTV = (TextView) headView.findViewById(R.id.descTV);
        fensiTV = (TextView) headView.findViewById(R.id.fensiTV);
        listView = (ListView)findViewById(R.id.listview);


    }

    @Override
    protected int setLayout() {
        return R.layout.activity_consultantdetail;
    }

    @Override
    protected String setOnTopTitle() {
        return "咨询师-张三";
    }

    @Override
    protected void initPage() {
        assignViews();
        listView.addHeaderView(headView);
        listView.setAdapter(new ConsultDetailListAdapter(this));

        // The launcher icon shows until the image loads, and BlurTransformation blurs the bitmap
        // before it reaches blurIV.
        Glide.with(this).load("http://cdn.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small").placeholder(R.mipmap.ic_launcher).bitmapTransform(new BlurTransformation(this)).into(blurIV);
        GlideUtils.showCircleImage(Glide.with(this),this,"http://cdn.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small",headIV);

    }

}
