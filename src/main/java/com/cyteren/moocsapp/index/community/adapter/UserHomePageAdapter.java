/*
 * Binds a list of post records to rows of a list view, showing the author's avatar, name, date,
 * title, intro, category, praise and reply counts, a badge for `isBest`, a praise icon and up to
 * three thumbnails. Recycled rows keep a `ViewHolder` in their tag, so view lookups happen only
 * once per inflated row. `getView` writes the row's item into the shared `data` field and its
 * image count into `num`. `getData` therefore returns whichever item was drawn last, not a
 * selected one. `setData` swaps the backing list and triggers a redraw.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.JZAllPostsBean;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.view.CircleImageView;

import java.util.List;

public class UserHomePageAdapter extends BaseAdapter {
	private List list;
	/**
	 * Item most recently bound by `getView`, which depends on draw and scroll order; it stays null
	 * until the first row is drawn.
	 */
	private JZAllPostsBean.DataBean data;
	private Context context;
	/**
	 * Image count of the item bound last; it is recomputed on every `getView` call.
	 */
	private int num = 0;

	public UserHomePageAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Stores the given list reference itself and notifies the view; a null list makes `getCount`
	 * report 0 rows.
	 */
	public void setData(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public JZAllPostsBean.DataBean getData() {
		return data;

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
		// Each list element must be a `JZAllPostsBean.DataBean`, or this cast throws
		// `ClassCastException`.
		data = (JZAllPostsBean.DataBean) list.get(position);
		ViewHolder holder;
		// A row is inflated only when there is no recycled view; the holder caches every child
		// lookup and is stored as the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.lv_userhomepage, null);

			holder.headIV = (CircleImageView) convertView.findViewById(R.id.iv_reply_userphoto);
			holder.username = (TextView) convertView.findViewById(R.id.tv_reply_username);
			holder.time = (TextView) convertView.findViewById(R.id.tv_itemtime);
			holder.isbest = (TextView) convertView.findViewById(R.id.tv_isjing);
			holder.title = (TextView) convertView.findViewById(R.id.tv_itemtitle);
			holder.content = (TextView) convertView.findViewById(R.id.tv_itemcontent);


			holder.lllayout1 = (PercentRelativeLayout) convertView.findViewById(R.id.rllayout);
			holder.imgIV1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			holder.imgIV2 = (ImageView) convertView.findViewById(R.id.iv_img2);
			holder.imgIV3 = (ImageView) convertView.findViewById(R.id.iv_img3);


			holder.topictype = (TextView) convertView.findViewById(R.id.tv_topictype);
			holder.like = (TextView) convertView.findViewById(R.id.tv_dianzansum);
			holder.ivDianzan = (ImageView) convertView.findViewById(R.id.iv_dianzan);
			holder.replysum = (TextView) convertView.findViewById(R.id.tv_topicpinglun);

			convertView.setTag(holder);
		} else {
			// On a recycled row every widget still shows the previous item, so each field and
			// visibility below is set in both branches.
			holder = (ViewHolder) convertView.getTag();
		}

		GlideUtils.showCircleImage(Glide.with(context), context,  data.image, holder.headIV);

		holder.username.setText(data.name);
		holder.time.setText(data.date);
		holder.title.setText(data.title);
		holder.content.setText(data.intro);
		holder.topictype.setText(data.categoryName);
		// The "" concatenation turns the number into text, because `setText` with a bare int would
		// treat it as a string resource id.
		holder.like.setText(""+data.praiseSum);
		holder.replysum.setText(""+data.replySum);
		// Any nonzero `isBest` value shows the badge.
		if (data.isBest == 0){
			holder.isbest.setVisibility(View.GONE);
		}else {
			holder.isbest.setVisibility(View.VISIBLE);
		}

		// Only a value of exactly 1 shows the praised icon; any other value shows the plain one.
		if (data.isPraised == 1){
			holder.ivDianzan.setImageResource(R.drawable.ic_dianzaned);
		}else {
			holder.ivDianzan.setImageResource(R.drawable.ic_dianzan);
		}

		// A null url list is handled like an empty one, so no images are shown.
		if (data.urls == null){
			num = 0;
		}else {
			num = data.urls.size();
		}
		// For example, 2 urls reach case 2: the first two slots show images and the third is
		// hidden. 5 urls fall to default, so only the first three are shown and the rest are
		// dropped.
		switch (num) {

			case 0:
				holder.imgIV1.setVisibility(View.GONE);
				holder.imgIV2.setVisibility(View.GONE);
				holder.imgIV3.setVisibility(View.GONE);
				break;

			case 1:
				holder.imgIV1.setVisibility(View.VISIBLE);
				holder.imgIV2.setVisibility(View.GONE);
				holder.imgIV3.setVisibility(View.GONE);
				GlideUtils.showImageAll(Glide.with(context), data.urls.get(0), holder.imgIV1);
				break;

			case 2:
				holder.imgIV1.setVisibility(View.VISIBLE);
				holder.imgIV2.setVisibility(View.VISIBLE);
				holder.imgIV3.setVisibility(View.GONE);
				GlideUtils.showImageAll(Glide.with(context), data.urls.get(0), holder.imgIV1);
				GlideUtils.showImageAll(Glide.with(context), data.urls.get(1), holder.imgIV2);
				break;

			default:
				holder.imgIV1.setVisibility(View.VISIBLE);
				holder.imgIV2.setVisibility(View.VISIBLE);
				holder.imgIV3.setVisibility(View.VISIBLE);
				GlideUtils.showImageAll(Glide.with(context), data.urls.get(0), holder.imgIV1);
				GlideUtils.showImageAll(Glide.with(context), data.urls.get(1), holder.imgIV2);
				GlideUtils.showImageAll(Glide.with(context), data.urls.get(2), holder.imgIV3);
				break;
		}
		return convertView;
	}

	private static final class ViewHolder {
		public CircleImageView headIV;
		public TextView username;
		public TextView time;
		public TextView isbest;
		public TextView title;
		public TextView content;
		public PercentRelativeLayout lllayout1;
		public ImageView imgIV1, imgIV2, imgIV3;
		public TextView topictype;
		public TextView like;
		public ImageView ivDianzan;
		public TextView replysum;


	}

}
