/*
 * Shows the user's notes as rows holding a name, the content, adopt and praise counts, a date, the
 * source course and a circular avatar. setData swaps in the list and redraws. getView recycles
 * views through a ViewHolder held on the view's tag and fills every field from a
 * MyNoteBean.DataBean.ContentBean on each call.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyNoteBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class NoteListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private int i;
    /**
     * Raw list whose elements must be MyNoteBean.DataBean.ContentBean; it is null until setData,
     * and getCount reports that as empty.
     */
    private List data;


    public NoteListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listitem_mynote, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyNoteBean.DataBean.ContentBean contentBean = (MyNoteBean.DataBean.ContentBean) data.get(position);
        holder.nickTV.setText(contentBean.userName);
        holder.contentTV.setText(contentBean.content);
        // Numbers are joined with "" because TextView.setText(int) would read them as resource ids
        // rather than show the digits.
        holder.cjTV.setText(contentBean.adoptNum+"");
        holder.zanTV.setText(contentBean.priaseNum+"");
        holder.timeTV.setText(contentBean.date+"");
        // The course name is wrapped in 《》 after the 来自 prefix; for example, a course named Math
        // shows 来自 《Math》.
        holder.fromTV.setText("来自 《"+contentBean.courseName+"》");
        // The avatar loads asynchronously through GlideUtils.showCircleImage into the recycled
        // ImageView on every bind.
        GlideUtils.showCircleImage(Glide.with(context),context,contentBean.image,holder.headIV);
        return convertView;
    }

    private static final class ViewHolder {
        private ImageView headIV;
        private TextView timeTV;
        private TextView nickTV;
        private TextView contentTV;
        private TextView zanTV;
        private TextView cjTV;
        private TextView fromTV;

        public ViewHolder(View view) {
            headIV = (ImageView) view.findViewById(R.id.headIV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            nickTV = (TextView) view.findViewById(R.id.nickTV);
            contentTV = (TextView) view.findViewById(R.id.tv_title);
            zanTV = (TextView) view.findViewById(R.id.zanTV);
            cjTV = (TextView) view.findViewById(R.id.cjTV);
            fromTV = (TextView) view.findViewById(R.id.fromTV);
        }
    }
}
