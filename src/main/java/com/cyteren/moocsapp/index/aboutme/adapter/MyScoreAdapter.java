/*
 * Lists score tasks in a sticky-header list, with each row showing a title, a score, progress and
 * an optional action button. Rows are grouped by a numeric project id, and each group header shows
 * the project title of that position's row. Row views reuse a ViewHolder kept in the view tag;
 * header views are reused as they are and only their text is reset.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.TestHeadBean;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

//我的积分-积分任务列表，按任务类别（新手/每日/活动任务）吸顶分组
public class MyScoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<TestHeadBean> datas;

    public MyScoreAdapter(Context context, ArrayList<TestHeadBean> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // datas must not be null, because there is no empty fallback here.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myscore, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TestHeadBean bean = datas.get(position);
        holder.titleTV.setText(bean.getTitle());
        holder.scoreTV.setText(bean.getScore());
        // Progress shows as current/sum, e.g. current 2 and sum 5 give "2/5".
        holder.progressTV.setText(bean.getCurrent() + "/" + bean.getSum());
        holder.buttonTV.setText(bean.getButtonTitle());
        // Visibility is set on every bind so that a recycled row does not keep the previous task's
        // button state.
        holder.buttonTV.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myscore_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_header)).setText(datas.get(position).getProject_title());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is proj_id parsed as a long, so it must be a decimal number. Rows whose
        // ids parse to the same value, e.g. "3" and "03", share one header, and a non-numeric id
        // throws NumberFormatException.
        return Long.parseLong(datas.get(position).getProj_id());
    }

    private static final class ViewHolder {
        private TextView titleTV, scoreTV, progressTV, buttonTV;

        public ViewHolder(View view) {
            titleTV = (TextView) view.findViewById(R.id.tv_title);
            scoreTV = (TextView) view.findViewById(R.id.tv_score);
            progressTV = (TextView) view.findViewById(R.id.tv_progress);
            buttonTV = (TextView) view.findViewById(R.id.tv_button);
        }
    }
}
