/*
 * Fills a ListView with ten identical placeholder consultation rows that use no data source. Each
 * row reuses the listitem_consult layout, shows the same reply text with a coloured teacher name
 * and loads one fixed avatar URL as a circle. The reply is parsed from HTML once per adapter and
 * shared by every row, and a holder stored as the view's tag avoids repeated view lookups.
 */
package com.cyteren.moocsapp.index.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.utils.GlideUtils;

public class ConsultListAdapter2  extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    String html ="<font color='#2dafb3'>陈晓老师</font>&nbsp;&nbsp;回复:家长您好,对于孩子沉迷于网络游戏问题,作为家长最好就是多给孩子看一些案例,让您家孩子明白沉迷后果!";
    /**
     * Parsed once when the adapter is built; the font tag becomes a colour span that setText
     * keeps.
     */
    CharSequence charSequence = Html.fromHtml(html);

    public ConsultListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is fixed at 10, and getItem and getItemId return placeholders rather than
        // real items.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.listitem_consult, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        holder.replyTV.setText(charSequence);
        // LinkMovementMethod makes link spans in the reply respond to taps.
        holder.replyTV.setMovementMethod(LinkMovementMethod.getInstance());//设置超文本可点击
        GlideUtils.showCircleImage(Glide.with(context),context,"http://cdn.example/avatar-small",holder.headIV1);
        return convertView;
    }

    private static final class ViewHolder{
        private TextView titleTV,contentTV;
        private ImageView headIV1;
        private TextView nickTV1,timeTV1,gradeTV1,replyTV;

        public ViewHolder(View view) {
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            contentTV = (TextView) view.findViewById(R.id.tv_title);
            headIV1 = (ImageView) view.findViewById(R.id.headIV1);
            nickTV1 = (TextView) view.findViewById(R.id.nickTV1);
            timeTV1 = (TextView) view.findViewById(R.id.timeTV1);
            gradeTV1 = (TextView) view.findViewById(R.id.gradeTV1);
            replyTV = (TextView) view.findViewById(R.id.replyTV);
        }

    }

}
