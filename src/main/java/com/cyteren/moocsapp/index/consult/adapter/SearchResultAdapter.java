/*
 * Shows search results of one kind at a time. setData stores the rows together with a type code,
 * and getView fills each row's title. For codes "1" to "4", getView also attaches a click handler
 * that opens the matching detail screen: course video, consult detail, topic content or action
 * details. Rows of type "5" show only their title. Each inflated row caches its title and
 * container views in a ViewHolder kept as the view's tag, so recycled rows skip the lookups.
 */
package com.cyteren.moocsapp.index.consult.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.SearchResultBean;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
import com.cyteren.moocsapp.index.consult.activity.ConsultDetailActivity;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private List<SearchResultBean.DataBean> content;
    private Context ct;
    private LayoutInflater inflater;
    private String type;

    public SearchResultAdapter(Context ct) {
        this.ct = ct;
        inflater=LayoutInflater.from(ct);
    }

    /**
     * The single type code applies to every row in the list, and notifyDataSetChanged redraws the
     * list with the new pair.
     */
    public void setData(List content,String type){
        this.content=content;
        this.type=type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which is the state before the first setData, counts as empty, so the list
        // draws no rows.
        return content==null?0:content.size();
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.lv_search_result, parent, false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchResultBean.DataBean dataBean = content.get(position);
        // Each case sets the title itself, so a code outside "1" to "5" leaves the row's views as
        // they were.
        switch (type){
            case "1":
                holder.title.setText(dataBean.title);
                // The listener is set again on every bind, so a recycled row opens the result it
                // currently shows. dataBean is final so the anonymous class can capture it.
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toDetail=new Intent(ct, VideoDetailActivity.class);
                        // Ids travel as String extras, so an id of 42 arrives as "42".
                        toDetail.putExtra("courseId",""+dataBean.id);
                        toDetail.putExtra("specialId",""+dataBean.specialId);
                        ct.startActivity(toDetail);
                    }
                });
                break;
            case "2":
                holder.title.setText(dataBean.title);
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toDetail=new Intent(ct, ConsultDetailActivity.class);
                        toDetail.putExtra("topicId",""+dataBean.id);
                        // An isAnonymity of 1 sends a fixed anonymous label as the name, and 0
                        // sends the author's name. Any other value adds no name extra.
                        if(dataBean.isAnonymity==1){
                            toDetail.putExtra("name","匿名");
                        }else if (dataBean.isAnonymity==0){
                            toDetail.putExtra("name",dataBean.name);
                        }
                        ct.startActivity(toDetail);
                    }
                });
                break;
            case "3":
                holder.title.setText(dataBean.title);
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toDetail=new Intent(ct, TopicContentActivity.class);
                        toDetail.putExtra("topicId",""+dataBean.id);
                        ct.startActivity(toDetail);
                    }
                });
                break;
            case "4":
                holder.title.setText(dataBean.title);
                holder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toDetail=new Intent(ct, ActionDetailsActivity.class);
                        toDetail.putExtra("actionId",""+dataBean.id);
                        ct.startActivity(toDetail);
                    }
                });
                break;
            // Rows of type "5" get their title only, and this case sets no click handler.
            case "5":
                holder.title.setText(dataBean.title);
                break;
        }
        
        return convertView;
    }
    private static final class ViewHolder {
        private TextView title;
        private RelativeLayout rlItem;

        /**
         * Looks up the two child views once per inflated row, so rebinding a recycled row does not
         * call findViewById again.
         */
        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_searchitem);
            rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }


}
