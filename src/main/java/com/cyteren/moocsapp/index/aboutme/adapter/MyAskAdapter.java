/*
 * Binds ask or answer records to rows of the item_myask layout for a list view. getView recycles
 * rows through a ViewHolder stored as the view's tag, fills title, content and date, and shows the
 * participant count only for ask records. The list can be replaced at any time through setData,
 * which triggers a redraw, and a null list shows as empty.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.AnswerBean;
import com.cyteren.moocsapp.bean.AskBean;

import java.util.List;

//我的咨询-我的提问 Adapter（我的回答也用它，回答没有参与人数）
public class MyAskAdapter extends BaseAdapter {
    private Context ct;
    /**
     * Raw list held by reference; setData swaps it for another list.
     */
    private List list;

    public MyAskAdapter(Context ct, List list) {
        this.ct = ct;
        this.list = list;
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for child views; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.item_myask, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every element is read through AnswerBean.DataBean fields, so ask and answer beans must
        // both be castable to it, or this line throws ClassCastException.
        AnswerBean.DataBean data = (AnswerBean.DataBean) list.get(position);
        holder.titleTV.setText(data.title);
        holder.contentTV.setText(data.content);
        holder.timeTV.setText(data.date);
        // Ask items carry a participant count, e.g. count 5 shows "5人参与回答"; other items hide the
        // count view with GONE so that a recycled row never keeps a stale count.
        if (data instanceof AskBean.DataBean.ContentBean) {
            holder.joinSum.setText(((AskBean.DataBean.ContentBean) data).count + "人参与回答");
            holder.joinSum.setVisibility(View.VISIBLE);
        } else {
            holder.joinSum.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView titleTV, contentTV, timeTV, joinSum;

        public ViewHolder(View view) {
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            contentTV = (TextView) view.findViewById(R.id.tv_content);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            joinSum = (TextView) view.findViewById(R.id.tv_joinsums);
        }
    }
}
