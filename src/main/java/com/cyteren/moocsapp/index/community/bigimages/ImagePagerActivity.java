/*
 * Full-screen image viewer: it takes an array of image URLs and a start index from the intent,
 * shows one image per ViewPager page, and keeps a "current/total" indicator in step with the
 * selected page. Tapping an image closes the screen.
 */
package com.cyteren.moocsapp.index.community.bigimages;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

/**
 * 查看大图:左右滑动浏览,点击图片返回
 */
public class ImagePagerActivity extends BaseActivity {
    private String[] urls;
    private TextView indicator;

    @Override
    protected int setLayout() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        // "image_urls" is required, because a missing extra leaves urls null and the adapter's
        // getCount throws. "image_index" defaults to 0.
        urls = getIntent().getStringArrayExtra("image_urls");
        int index = getIntent().getIntExtra("image_index", 0);
        indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                GlideUtils.showImageAll(Glide.with(ImagePagerActivity.this), urls[position], imageView);
                // The activity itself is registered as each image's click listener.
                imageView.setOnClickListener(ImagePagerActivity.this);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(index);
        // The indicator is set directly because selecting the page that is already current, such
        // as index 0, reports no page change.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 2 of 5 images shows "3/5".
        indicator.setText((position + 1) + "/" + urls.length);
    }

    @Override
    protected void onClickEvent(View v) {
        // Every click that reaches here closes the viewer.
        finish();
    }
}
