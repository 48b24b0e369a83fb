/*
 * Lets the user pick images from the device gallery into the shared selection list
 * Bimp.tempSelectBitmap, up to PublicWay.num images. initPage reads all image file paths, newest
 * first, shows them in a three-column grid of square cells, and toggles the selection of an image
 * on each tap. The grid and the top-right counter are refreshed after every tap. The "done" text
 * simply closes the screen, which leaves the selection in the static list for the caller to read.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图:点选图片加入Bimp.tempSelectBitmap,最多PublicWay.num张
 */
public class AlbumActivity extends BaseActivity {
    /**
     * Image file paths from the media store, newest first; filled once in initPage.
     */
    private List<String> paths = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_album;
    }

    @Override
    protected String setOnTopTitle() {
        return "相册";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        // Adds this activity to the shared PublicWay.activityList.
        PublicWay.activityList.add(this);
        // Only the DATA column, the file path, is read, sorted by DATE_ADDED descending; a null
        // cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Each cell is a square one third of the screen width, e.g. a screen 1080 px wide gives
        // 360 px cells.
        final int size = AppUtils.getScreenWidth(this) / 3;
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(AlbumActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                //选中的图片加主题色边框
                if (indexOf(paths.get(position)) >= 0) {
                    // The padding lets the theme-colored background show as a 6 px frame around
                    // the image; unselected cells reset both so that recycled cells lose the
                    // frame.
                    imageView.setPadding(6, 6, 6, 6);
                    imageView.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                } else {
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setBackgroundColor(0);
                }
                Glide.with(AlbumActivity.this).load(new File(paths.get(position))).into(imageView);
                return imageView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Selection is matched by file path, so tapping a selected image removes it even
                // though its ImageItem was created on an earlier tap.
                int index = indexOf(path);
                if (index >= 0) {
                    Bimp.tempSelectBitmap.remove(index);
                } else if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 decodes each dimension at a quarter, e.g. 4000x3000 becomes
                    // 1000x750, which uses a sixteenth of the pixels.
                    options.inSampleSize = 4;
                    // decodeFile returns null when the file cannot be decoded, and in that case
                    // the item keeps only its path.
                    item.setBitmap(BitmapFactory.decodeFile(path, options));
                    Bimp.tempSelectBitmap.add(item);
                } else {
                    Toast.makeText(AlbumActivity.this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
                }
                // All cells are redrawn so that the frames match the new selection, then the
                // counter is updated.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    /**
     * Linear search by path; returns the position in Bimp.tempSelectBitmap, or -1 when the path is
     * not selected.
     */
    private int indexOf(String path) {
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    private void showCount() {
        TextView rightText = (TextView) getTopRightText();
        // Shows the selected count against the limit, e.g. 2 chosen with a limit of 9 gives
        // "完成(2/9)".
        rightText.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
        rightText.setTextColor(getResources().getColor(R.color.appthemecolor));
    }

    @Override
    protected void onClickTopRightText(View view) {
        finish();
    }
}
