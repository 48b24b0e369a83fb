/*
 * Lets the user view, add and delete subcategories stored in the sonbilltype table under one
 * parent category. The billType extra picks the mode. With 0, entries under the parent "time" are
 * listed and the radio group is hidden. With 1, the radio group is shown, and its choice of
 * education, medical or living sets the parent name. The one-element arrs array holds the current
 * parent. It is both the query argument in setLVData and the parent written by addToDb, so every
 * query, insert and refresh works on the parent that is selected. Rows whose system flag is 1
 * can't be deleted.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.DB_SonBillTypeBean;
import com.cyteren.moocsapp.index.goodparent.db.MySqliteOpenHelper;
import com.cyteren.moocsapp.utils.Configs;
import com.cyteren.moocsapp.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置类别
 */

public class AddSonBillTypeActivity extends BaseActivity implements View.OnClickListener {


    private int currentID = R.id.rb_edu;

    private RadioGroup rg_addtype;
    private MyListView lv_type;
    /**
     * Single-element array so it can be passed straight as the selection arguments for the
     * parname=? query; its element is the parent currently selected.
     */
    private String[] arrs = new String[]{"教育"};
    private SQLiteOpenHelper sqLiteOpenHelper;
    private SQLiteDatabase db;
    private List<DB_SonBillTypeBean> list = new ArrayList<>();
    /**
     * Read from the intent in initPage, defaulting to 0 (the time mode) when the extra is absent.
     */
    private int billType;
    /**
     * Scratch field reused for each row in setLVData; for a billType other than 0 or 1 it is never
     * assigned, so it keeps its last value.
     */
    private int imgRes;

    @Override
    protected int setLayout() {
        return R.layout.activity_sonbill_addtype;
    }

    @Override
    protected String setOnTopTitle() {
        return "编辑类别";
    }

    @Override
    protected void initPage() {
        sqLiteOpenHelper = MySqliteOpenHelper.getInstance(this);
        db = sqLiteOpenHelper.getWritableDatabase();
        billType = getIntent().getIntExtra("billType", 0);
        initView();
        initData();
    }

    private void initView() {

        findViewById(R.id.tv_addtype).setOnClickListener(this);
        rg_addtype = (RadioGroup) findViewById(R.id.rg_addtype);
        lv_type = (MyListView) findViewById(R.id.lv_type);

    }

    private void initData() {
        if (billType == 0) {
            //类别为时间,隐藏radioGroup
            rg_addtype.setVisibility(View.GONE);

            arrs[0] = "time";
            setLVData();

        } else if (billType == 1) {
            //支出
            rg_addtype.setVisibility(View.VISIBLE);
            // The button is checked before the listener is attached, so no change callback fires
            // for this first selection and the list is loaded by the direct call below.
            rg_addtype.check(R.id.rb_edu);

            arrs[0] = "教育";
            setLVData();

            // Each change rewrites the shared parent name and reloads, so later additions go under
            // the newly chosen parent; for example, choosing rb_medical sets "医疗" and lists only
            // rows whose parname has that value.
            rg_addtype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_edu:
                            arrs[0] = "教育";
                            setLVData();
                            break;
                        case R.id.rb_medical:
                            arrs[0] = "医疗";
                            setLVData();
                            break;
                        case R.id.rb_life:
                            arrs[0] = "生活";
                            setLVData();
                            break;
                    }
                }
            });
        }

        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (list.get(position).isSystem == 1) {
                    Toast.makeText(AddSonBillTypeActivity.this, "系统原有类型不可编辑", Toast.LENGTH_SHORT).show();
                } else {
                    showDelType(list.get(position));
                }
            }
        });
    }

    /**
     * 根据情况，只能删除不可编辑
     * 修改数据库并刷新
     */
    protected void showDelType(final DB_SonBillTypeBean bean) {
        final AlertDialog delDialog = new AlertDialog.Builder(this).create();
        View deldialogView = View.inflate(this, R.layout.dialog_delandinfo, null);
        delDialog.setView(deldialogView);
        delDialog.show();

        // The edit entry in the shared dialog layout is hidden, so deletion is the only action
        // offered.
        deldialogView.findViewById(R.id.tv_edit_billitem).setVisibility(View.GONE);
        deldialogView.findViewById(R.id.tv_del_billitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
                Db_delType(bean);
            }
        });
    }

    protected void Db_delType(DB_SonBillTypeBean bean) {
        // Matches on both parent and name, so every row with that pair is removed, including
        // duplicates added with the same name; the list is then reloaded from the table.
        db.delete("sonbilltype", "parname=? and name=?", new String[]{bean.parName, bean.name});
        setLVData();

    }

    /**
     * 通过条件查询数据库，刷新类型列表
     */
    private void setLVData() {
        // Selects all rows whose parname equals arrs[0]; the list is then cleared and refilled in
        // place, so any adapter already wrapping it sees the new rows.
        Cursor cursor = db.query("sonbilltype", new String[]{"*"}, "parname=?", arrs, null, null, null);
        list.clear();
        while (cursor.moveToNext()) {
            // Columns are read by position as parent name, name and system flag, so this depends
            // on that column order in the sonbilltype table.
            String parname = cursor.getString(0);
            String name = cursor.getString(1);
            int issystem = cursor.getInt(2);
            // The icon is looked up by name in Configs: the time table for billType 0, the money
            // table for billType 1.
            if (billType == 0) {
                imgRes = Configs.getTimeCategoryImageResource(name);
            } else if (billType == 1) {
                imgRes = Configs.getMoneyCategoryImageResource(name);
            }
            list.add(new DB_SonBillTypeBean(parname, name, imgRes, issystem));

        }
        cursor.close();

        // A new adapter is set only when rows exist. An adapter set earlier wraps this same list
        // object, so it already holds the cleared contents and is told that they changed.
        if (list != null && list.size() > 0) {
            lv_type.setAdapter(new TypeAdapter(list));
        } else if (lv_type.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) lv_type.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 添加新的类型
     */
    private void showAddDiaLog() {
        AlertDialog.Builder AddDialog = new AlertDialog.Builder(this);
        AddDialog.setMessage("添加新类型");
        View dialogView = View.inflate(this, R.layout.dialog_addsonbilltype, null);
        final EditText et_addsonbilltype = (EditText) dialogView.findViewById(R.id.et_addsonbilltype);
        AddDialog.setView(dialogView);
        // Not cancelable, so the dialog closes only through its two buttons.
        AddDialog.setCancelable(false);
        AddDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed first, so text made only of spaces counts as empty and gets
                // a notice instead of a new row.
                String type_name = et_addsonbilltype.getText().toString().trim();
                if (!TextUtils.isEmpty(type_name)) {
                    addToDb(type_name);
                    dialog.dismiss();
                } else {
                    Toast.makeText(AddSonBillTypeActivity.this, "类型不能为空", Toast.LENGTH_LONG).show();

                }

            }
        });
        AddDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AddDialog.create();
        AddDialog.show();
    }

    /**
     * 增加类型
     */
    protected void addToDb(String typeName) {
        ContentValues values = new ContentValues();
        // The new row goes under the parent selected at the time, with issystem 0 so it can later
        // be deleted from the list.
        values.put("parname", arrs[0]);
        values.put("name", typeName);
        values.put("issystem", 0);

        db.insert("sonbilltype", null, values);
        setLVData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addtype:
                showAddDiaLog();
                break;

        }

    }

    /**
     * Keeps a reference to the activity's list rather than a copy, so changes that setLVData makes
     * appear here once the list is redrawn.
     */
    class TypeAdapter extends BaseAdapter {
        private List<DB_SonBillTypeBean> list;

        public TypeAdapter(List<DB_SonBillTypeBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            // Recycled rows are rebound in full, but the two child views are looked up on every
            // call because no holder is kept.
            if (convertView == null) {
                convertView = View.inflate(AddSonBillTypeActivity.this, R.layout.lv_ziitem, null);
            }
            ImageView type_img = (ImageView) convertView.findViewById(R.id.imageView2);
            TextView type_name = (TextView) convertView.findViewById(R.id.textView2);
            type_img.setImageResource(list.get(position).imgRes);
            type_name.setText(list.get(position).name);

            return convertView;
        }
    }
}
