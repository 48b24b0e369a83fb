/*
 * Drives a consultation list that always reports ten rows and binds each from fixed content: one
 * HTML reply parsed in the constructor and one avatar address. Even positions show the first
 * evaluation label, whose tap opens the evaluation dialog from AlertDialogUtils and prints the
 * chosen type. Odd positions show the second label instead. getItem returns null and getItemId
 * returns 0 for every position, so callers cannot use them to tell rows apart.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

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
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GlideUtils;

public class MyConsultListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Markup for the reply line. The font tag colors the leading name.
     */
    String html = "<font color='#2dafb3'>张华老师</font>&nbsp;&nbsp;回复:家长您好,对于孩子沉迷于网络游戏问题,作为家长最好就是多给孩子看一些案例,让您家孩子明白沉迷后果!";
    CharSequence charSequence;


    public MyConsultListAdapter(Context context) {
        // Parsed once here so every row reuses the same styled text instead of parsing it on each
        // bind.
        this.charSequence = Html.fromHtml(html);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A fixed count that depends on no data, so the list view asks for positions 0 through 9.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_myconsult, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.replyTV.setText(charSequence);
        // LinkMovementMethod lets link spans in the text respond to taps. The current markup holds
        // only a colored font span.
        holder.replyTV.setMovementMethod(LinkMovementMethod.getInstance());
        GlideUtils.showCircleImage(Glide.with(context), context, "http://cdn.example/avatar-small", holder.headIV1);
        // Example: position 4 gives 4 % 2 == 0, which shows pj1TV with its dialog listener.
        // Position 3 hides pj1TV and shows pj2TV. Both branches set both visibilities because rows
        // are recycled.
        if (position%2 == 0){
            holder.pj1TV.setVisibility(View.VISIBLE);
            holder.pj2TV.setVisibility(View.GONE);
            holder.pj1TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtils.showEvaluate(context, new AlertDialogUtils.OnSelectedTypeListener() {
                        @Override
                        public void selectedType(String type) {
                            // The selected type is only printed to standard output.
                            System.out.println(type);
                        }
                    });
                }
            });
        }else {
            holder.pj1TV.setVisibility(View.GONE);
            holder.pj2TV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private final static class ViewHolder {
        private TextView titleTV;
        private TextView contentTV;
        private ImageView headIV1;
        private TextView nickTV1;
        private TextView timeTV1;
        private TextView gradeTV1;
        private TextView replyTV;
        private TextView pj1TV;
        private TextView pj2TV;

        public ViewHolder(View convertView) {
            this.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            this.contentTV = (TextView) convertView.findViewById(R.id.tv_title);
            this.headIV1 = (ImageView) convertView.findViewById(R.id.headIV1);
            this.nickTV1 = (TextView) convertView.findViewById(R.id.nickTV1);
            this.timeTV1 = (TextView) convertView.findViewById(R.id.timeTV1);
            this.gradeTV1 = (TextView) convertView.findViewById(R.id.gradeTV1);
            this.replyTV = (TextView) convertView.findViewById(R.id.replyTV);
            this.pj1TV = (TextView) convertView.findViewById(R.id.pj1TV);
            this.pj2TV = (TextView) convertView.findViewById(R.id.pj2TV);
        }
    }
}
