/*
 * Shows a consultant profile page: a header inflated from its own layout sits above a list filled
 * by ConsultantListAdapter. Tapping a list row opens ConsultantDetailActivity, and the header's
 * consult button opens AskQuestionActivity. The header avatar is loaded as a circle from a fixed
 * image address. Neither screen is given any Intent extras.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.consult.adapter.ConsultantListAdapter;
import com.cyteren.moocsapp.utils.GlideUtils;

public class ConsultantActivity extends BaseActivity {


    private View headView;
    private ImageView headIV;
    private TextView nameTV;
    private TextView degreeTV;
    private TextView descTV;
    private TextView consultTV;
    private ListView listView ;

    /**
     * The header is inflated separately, so its child views are looked up on headView, not on the
     * activity layout.
     */
    private void assignViews() {
        listView = (ListView)findViewById(R.id.listview);
        headView = View.inflate(this, R.layout.headview_consultant, null);
        headIV = (ImageView) headView.findViewById(R.id.headIV);
        nameTV = (TextView) headView.findViewById(R.id.nameTV);
        degreeTV = (TextView) headView.findViewById(R.id.degreeTV);
        descTV = (TextView) headView.findViewById(R.id.descTV);
        consultTV = (TextView) headView.findViewById(R.id.consultTV);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_consultant;
    }

    @Override
    protected String setOnTopTitle() {
        return "咨询师";
    }

    @Override
    protected void initPage() {
        assignViews();

        // Adding the header before setAdapter keeps it working on older platform versions. The
        // header also counts as position 0 in item clicks.
        listView.addHeaderView(headView);
        listView.setAdapter(new ConsultantListAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same detail screen with no extras, so position and id go
                // unused.
                Intent intent = new Intent(ConsultantActivity.this,ConsultantDetailActivity.class);
                startActivity(intent);
            }
        });

        consultTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultantActivity.this,AskQuestionActivity.class);
                startActivity(intent);
            }
        });

        GlideUtils.showCircleImage(Glide.with(this),this,"http://cdn.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small",headIV);

    }
}
