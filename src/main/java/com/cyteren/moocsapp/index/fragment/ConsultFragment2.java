/*
 * Simpler consultation screen: its list gets an adapter but no data, and its buttons open the ask,
 * consultant and search screens or a full-screen menu popup. The popup is built again on each tap
 * and anchored under divider1. Touches on its backdrop close it, and each entry starts its screen
 * and then closes it.
 */
package com.cyteren.moocsapp.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.index.consult.activity.AskQuestionActivity;
import com.cyteren.moocsapp.index.consult.activity.ConsultantActivity;
import com.cyteren.moocsapp.index.consult.activity.ExplainActivity;
import com.cyteren.moocsapp.index.consult.activity.SearchQuestionActivity;
import com.cyteren.moocsapp.index.fragment.adapter.ConsultListAdapter;

public class ConsultFragment2 extends BaseFragment {
    private ListView listView;
    private View divider1;
    private ImageView searchIV;
    private TextView beginTV;
    private TextView zixunshiTV;
    private TextView explainTV;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_consult2, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Held only as the anchor for the menu popup.
        divider1 = view.findViewById(R.id.divider1);

        beginTV = (TextView) view.findViewById(R.id.beginTV);
        beginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new ask screen; no result is read back.
                Intent intent = new Intent(getContext(), AskQuestionActivity.class);
                startActivity(intent);
            }
        });
        zixunshiTV = (TextView) view.findViewById(R.id.zixunshiTV);
        zixunshiTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ConsultantActivity.class);
                startActivity(intent);
            }
        });
        explainTV = (TextView) view.findViewById(R.id.explainTV);
        explainTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one opens the menu rather than a screen; the
                // explanation screen is reached from inside the menu.
                showConsultPopWindow();
            }
        });
        searchIV = (ImageView) view.findViewById(R.id.searchIV);
        searchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchQuestionActivity.class);
                startActivity(intent);
            }
        });
        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter is created without any setData call, so the list starts empty and this
        // fragment never fills it.
        listView.setAdapter(new ConsultListAdapter(getContext()));
    }

    /**
     * Same menu as in ConsultFragment, with no dismiss listener because this screen has no icon to
     * restore.
     */
    void showConsultPopWindow() {
        View contentView = View.inflate(getContext(), R.layout.popupwindow_consult, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle);//动画
        // Any touch the two entries do not take closes the popup, and returning true consumes it.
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
                // Sends the same EXPLAINTYPE value as the other fragment's menu, so both open the
                // same explanation.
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
