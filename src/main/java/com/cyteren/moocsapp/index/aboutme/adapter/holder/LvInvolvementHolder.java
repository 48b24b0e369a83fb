/*
 * RecyclerView row holder for the participation detail list. It inflates lv_involvement or wraps a
 * given view, looks up the title, type, time, area and tv_fen text views once, and exposes them
 * through getters so an adapter can fill them on bind.
 */
package com.cyteren.moocsapp.index.aboutme.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

//参与详情列表项ViewHolder
public class LvInvolvementHolder extends RecyclerView.ViewHolder {
    private TextView tvActionTitle;
    private TextView tvActionType;
    private TextView tvActionTime;
    private TextView tvAtionArea;
    private TextView tvFen;

    public LvInvolvementHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with attachToRoot false, because RecyclerView adds item views itself, then
        // delegates to the view constructor.
        this(inflater.inflate(R.layout.lv_involvement, parent, false));
    }

    /**
     * Takes an already inflated row, which must contain all five ids or the matching getter
     * returns null.
     */
    public LvInvolvementHolder(View itemView) {
        super(itemView);
        tvActionTitle = (TextView) itemView.findViewById(R.id.tv_action_title);
        tvActionType = (TextView) itemView.findViewById(R.id.tv_action_type);
        tvActionTime = (TextView)itemView.findViewById(R.id.tv_action_time);
        tvAtionArea = (TextView)itemView.findViewById(R.id.tv_ation_area);
        tvFen = (TextView)itemView.findViewById(R.id.tv_fen);
    }

    public TextView getTvFen() {
        return tvFen;
    }
    public TextView getTvActionTitle() {
        return tvActionTitle;
    }

    public TextView getTvActionType() {
        return tvActionType;
    }

    public TextView getTvAtionArea() {
        return tvAtionArea;
    }

    public TextView getTvActionTime() {
        return tvActionTime;
    }
}
