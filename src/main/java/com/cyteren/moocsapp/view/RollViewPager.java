/*
 * Auto-advancing image banner built on ViewPager. startRoll installs the adapter and page listener
 * once, then posts TasKPager after 3 seconds; TasKPager advances currentIndex modulo the URL count
 * and messages the handler, which shows that page and calls startRoll again to schedule the next
 * step. The page listener syncs the title text and dot backgrounds, touch listeners on each page
 * pause the loop and report quick taps, and detaching clears pending messages. Only the
 * three-argument constructor sets the context, dots, callback and task the rest relies on, and
 * setImageUrlList must be called before startRoll.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;

import java.util.List;

// 自定义的广告展示轮播控件
public class RollViewPager extends ViewPager {

	/**
	 * Index of the page shown or about to be shown; both TasKPager and the page listener write it.
	 */
	private int currentIndex = 0;
	private List<View> dotLists;
	private List<String> imageUrlLists;
	private List<String> titleLists;
	private TextView top_news_title;
	private TasKPager tasKPager;
	private boolean hasPagerAdapter = false;
	private Context ct;
	public OnPagerClickCallBack onPagerClickCallBack;

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollViewPager(Context context) {
		super(context);
	}

	/**
	 * Down point used by dispatchTouchEvent, kept apart from the fields each page's touch listener
	 * holds.
	 */
	private float downX;
	private float downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Claims the gesture on down so a scrolling parent cannot take it before its direction
			// is known; a more vertical move hands it back below.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel hands interception back to the parent.
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(event);
	}

	public RollViewPager(Context ct, List<View> dotLists,
			OnPagerClickCallBack onPagerClickCallBack) {
		super(ct);
		this.ct = ct;
		this.dotLists = dotLists;
		this.onPagerClickCallBack = onPagerClickCallBack;
		tasKPager = new TasKPager();
		new MyOnTouchListener();
	}

	// 离开窗口时停止轮播消息的发送
	@Override
	public void onDetachedFromWindow() {
		// Drops every pending TasKPager post and switch message, so the loop stops once the view
		// leaves the window.
		handler.removeCallbacksAndMessages(null);

		super.onDetachedFromWindow();

	}

	public void setImageUrlList(List<String> imageUrlLists) {
		this.imageUrlLists = imageUrlLists;
	}

	/**
	 * Shows the first title immediately, since onPageSelected updates the text only on later page
	 * changes.
	 */
	public void setTitleList(TextView top_news_title, List<String> titleLists) {
		this.titleLists = titleLists;
		this.top_news_title = top_news_title;
		if (titleLists != null && titleLists.size() > 0) {
			top_news_title.setText(titleLists.get(0));
		}
	}

	// 开始轮播图切换
	public void startRoll() {
		// The adapter and listener are created only on the first call; later calls, including the
		// one the handler makes each cycle, only schedule the next step.
		if (!hasPagerAdapter) {
			hasPagerAdapter = true;
			MyOnPageChangeListener myOnPage = new MyOnPageChangeListener();
			setOnPageChangeListener(myOnPage);
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					imageUrlLists);
			setAdapter(viewPagerAdapter);
		}
		// Every call adds another delayed post, so calling startRoll while a step is still pending
		// schedules two advances.
		handler.postDelayed(tasKPager, 3000);
	}

	/**
	 * 定义OnPageChangeListener
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Page that currently carries the focus dot, so its dot can be reset when another page is
		 * selected.
		 */
		int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * This method will be invoked when the current page is scrolled
		 */
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 */
		public void onPageSelected(int position) {
			// 在某一个页面被选中的时候
			currentIndex = position;

			if (top_news_title != null && titleLists != null
					&& titleLists.size() > 0) {
				// Assumes titleLists has an entry for every page position.
				top_news_title.setText(titleLists.get(position));
			}
			if (dotLists != null) {
				// 圆点轮播
				dotLists.get(position).setBackgroundResource(R.drawable.dot_focus);
				dotLists.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
			}

			oldPosition = currentIndex;
		}

	}

	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * The argument is not stored; getCount and instantiateItem read the outer imageUrlLists
		 * field directly.
		 */
		public ViewPagerAdapter(List<String> imageUrlLists) {
		}

		/**
		 * 
		 * 条目的数量
		 * 
		 * @see PagerAdapter#getCount()
		 */
		public int getCount() {
			return imageUrlLists.size();
		}

		/**
		 * 
		 * 判断View是否对应该条目
		 * 
		 * @see PagerAdapter#isViewFromObject(View, Object)
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated page view itself as the key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		/*
		 * 
		 * 删除某个条目
		 * 
		 * @see PagerAdapter#destroyItem(ViewGroup, int, Object)
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 
		 * 添加一个条目
		 * 
		 * @see PagerAdapter#instantiateItem(ViewGroup, int)
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and gets its own touch listener, so tap timing is
			// tracked per page view.
			View view = View.inflate(ct, R.layout.imageview_banner, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// 图片显示
			Glide.with(ct).load(imageUrlLists.get(position)).into(imageView);
			view.setOnTouchListener(new MyOnTouchListener());
			container.addView(view);
			return view;
		}
	}

	public class TasKPager implements Runnable {

		public void run() {
			// Example: with 3 URLs, index 2 wraps to 0. An empty URL list makes the modulo throw.
			currentIndex = (currentIndex + 1) % imageUrlLists.size();
			// 采用Handler循环切换
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the view; each
	 * message shows currentIndex and reschedules through startRoll, which closes the loop.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCurrentItem(currentIndex);// 切换当前显示的图片
			startRoll();
		};
	};

	// 监听轮播图的触控事件
	public class MyOnTouchListener implements OnTouchListener {

		private float downX;
		private float downY;
		private long start;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();

				start = System.currentTimeMillis();
				// 取消掉播放行为
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_MOVE:
				// Removes only the pending task; a switch message that is already queued still
				// runs.
				handler.removeCallbacks(tasKPager);
				break;
			case MotionEvent.ACTION_UP:
				float upX = event.getX();
				// 如果在一定时间内完成点击动作，且没有移动，
				if ((System.currentTimeMillis() - start) < 500
						&& downX == upX) {
					onPagerClickCallBack
							.onPagerClickBack(currentIndex);
				}

				// 开始播放...
				startRoll();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture also resumes the loop, as release does.
				startRoll();
				break;

			default:
				break;
			}

			// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
			return true;
		}
	}

	// 图片点击事件的回调
	public interface OnPagerClickCallBack {
		/**
		 * Receives currentIndex at the moment of the tap.
		 */
		public void onPagerClickBack(int position);
	}

}
