/*
 * Fills a grid with at most four ranked members, each shown with a badge, name, points, round
 * avatar, signature and a gender icon beside the name. The constructor removes the first member
 * from the list it is given and keeps that same list. The caller's list therefore shrinks by one,
 * and the grid starts at the former second entry.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.PaiMingBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PaiMingAdapter extends BaseAdapter {
    private Context ct;
    private List<PaiMingBean.DataBean.MembersBean> data;
    /**
     * One badge per grid cell; getCount never exceeds four, so index i always stays within these
     * four entries.
     */
    private int[] imgs = {
            R.drawable.kecheng_jiazhang_second_icon,
            R.drawable.kecheng_jiazhang_third_icon,
            R.drawable.kecheng_jiazhang_forth_icon,
            R.drawable.kecheng_jiazhang_fifth_icon};

    public PaiMingAdapter(Context context, List<PaiMingBean.DataBean.MembersBean> d) {
        ct = context;
        // Needs a non-empty list: remove(0) on an empty list throws IndexOutOfBoundsException.
        d.remove(0);
        data = d;
    }

    @Override
    public int getCount() {
        // Caps the grid at four; e.g. 6 remaining members show 4, and 2 show 2.
        return data.size() < 4 ? data.size() : 4;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(ct, R.layout.gv_paiming, null);
        }
        // Any exception while binding is printed, and the partly filled view is still returned.
        try {
            ImageView iv_mingci = (ImageView) view.findViewById(R.id.iv_mingci);

            iv_mingci.setImageResource(imgs[i]);

            TextView tv_mingc = (TextView) view.findViewById(R.id.tv_mingc);
            tv_mingc.setText(data.get(i).name + " ");

            TextView tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
            tv_jifen.setText("积分：" + data.get(i).amount);

            CircleImageView headImage = (CircleImageView) view.findViewById(R.id.imageView6);
            GlideUtils.showCircleImage(Glide.with(ct), ct, data.get(i).image, headImage);

            TextView signature = (TextView) view.findViewById(R.id.textView2);
            signature.setText(data.get(i).signature);
            Drawable pic_boy = ct.getResources().getDrawable(R.drawable.ic_man);
            Drawable pic_girl = ct.getResources().getDrawable(R.drawable.ic_woman);
            // The gender string is compared with the two literal values. setBounds is needed
            // because setCompoundDrawables draws nothing for a drawable without bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds.
            if ("男".equals(data.get(i).gender)) {
                pic_boy.setBounds(0, 0, pic_boy.getMinimumWidth(), pic_boy.getMinimumHeight());
                tv_mingc.setCompoundDrawables(null, null, pic_boy, null);
            } else if ("女".equals(data.get(i).gender)) {
                pic_girl.setBounds(0, 0, pic_girl.getMinimumWidth(), pic_girl.getMinimumHeight());
                tv_mingc.setCompoundDrawables(null, null, pic_girl, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
