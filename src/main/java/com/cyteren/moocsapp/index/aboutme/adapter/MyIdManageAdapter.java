/*
 * Lists identities in one of two modes, chosen by the type string given to setData. Children rows
 * show a name, school and class, with a mark on the currently selected child. Parent rows show a
 * circular photo and a name. Rows are recycled through a ViewHolder held on the view's tag. The
 * selected child is read from shared preferences on each getView, so a changed selection shows at
 * the next redraw.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.ChildrenIDBean;
import com.cyteren.moocsapp.bean.IdManagerBean;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyIdManageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context mContext;
    private List list;
    /**
     * Expected to be "children" or "parent"; any other value, null included, leaves rows unbound,
     * showing the layout's defaults or a recycled row's old content.
     */
    private String type;

    public MyIdManageAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List list, String type) {
        this.list = list;
        this.type = type;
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
        // Read for every row, so the mark follows the stored value without new data; the empty
        // default matches no child.
        String childId = SharedPreferencesUtils.getString(mContext,"childId","");
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // List elements must match the type, ChildrenIDBean.DataBean for children and
        // IdManagerBean.DataBean for parent, or the cast throws.
        if ("children".equals(type)) {
            // INVISIBLE hides the photo but keeps its space in the layout.
            viewHolder.ivPhoto.setVisibility(View.INVISIBLE);
            ChildrenIDBean.DataBean dataBean = (ChildrenIDBean.DataBean) list.get(position);
            Log.e("childId-----","childId  "+childId+"  databean"+dataBean.childId);
            // The id is turned into a string to compare with the stored string; for example,
            // childId 12 matches a stored "12" and shows the check image. Both branches set the
            // visibility, so a recycled row drops a stale mark.
            if (TextUtils.equals("" + dataBean.childId, childId)) {
                viewHolder.tvRight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvRight.setVisibility(View.GONE);

            }
            viewHolder.tvName.setText(dataBean.childName);
            viewHolder.tvDetail.setText(dataBean.school + "    " + dataBean.grade + dataBean.clazz);

        } else if ("parent".equals(type)) {
            IdManagerBean.DataBean dataBean = (IdManagerBean.DataBean) list.get(position);
            GlideUtils.showCircleImage(Glide.with(mContext),mContext,dataBean.image,viewHolder.ivPhoto);
            viewHolder.tvName.setText(dataBean.name);
        }
        return convertView;
    }

    public static class ViewHolder {
        private CircleImageView ivPhoto;
        private TextView tvName;
        private TextView tvDetail;
        private ImageView tvRight;

        public ViewHolder(View view) {
            ivPhoto = (CircleImageView) view.findViewById(R.id.iv_userphoto);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvDetail = (TextView) view.findViewById(R.id.tv_detail);
            tvRight = (ImageView) view.findViewById(R.id.iv_right);
        }
    }
}
