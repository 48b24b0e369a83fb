/*
 * Supplies one shared SQLiteOpenHelper for the database ebem.db at version 1. When the database
 * file is first created, it builds the table sonbilltype and seeds it with rows pairing a parent
 * category with a subcategory name, each with issystem set to 1. getInstance creates the helper on
 * its first call and returns that same object afterwards. The table and its rows appear only when
 * a database is first opened through the helper.
 */
package com.cyteren.moocsapp.index.goodparent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据存储
 */
public class MySqliteOpenHelper extends SQLiteOpenHelper {
    private static SQLiteOpenHelper mInstance;
    private static final String name = "ebem.db";

    /**
     * Creates the helper on the first call only; later calls ignore their context argument and
     * return the stored instance.
     */
    public static SQLiteOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySqliteOpenHelper(context, name, null, 1);
        }
        return mInstance;
    }

    public MySqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A column declared boolean gets numeric affinity in SQLite, so the 1 passed by insert is
        // stored as the integer 1.
        sqLiteDatabase.execSQL("create table " + "sonbilltype" + "(parname text,name text,issystem boolean)");

        insert(sqLiteDatabase, "医疗", "药费", 1);
        insert(sqLiteDatabase, "医疗", "住院费", 1);
        insert(sqLiteDatabase, "医疗", "疫苗费", 1);
        insert(sqLiteDatabase, "医疗", "体检费", 1);
        insert(sqLiteDatabase, "医疗", "保险费", 1);

        insert(sqLiteDatabase, "教育", "择校费", 1);
        insert(sqLiteDatabase, "教育", "课外费", 1);
        insert(sqLiteDatabase, "教育", "杂费", 1);
        insert(sqLiteDatabase, "教育", "学习用品", 1);
        insert(sqLiteDatabase, "教育", "伙食费", 1);
        insert(sqLiteDatabase, "教育", "校服费", 1);
        insert(sqLiteDatabase, "教育", "兴趣班", 1);
        insert(sqLiteDatabase, "教育", "教育保险", 1);
        insert(sqLiteDatabase, "教育", "买书", 1);
        insert(sqLiteDatabase, "教育", "托管费", 1);

        insert(sqLiteDatabase, "生活", "衣帽鞋袜", 1);
        insert(sqLiteDatabase, "生活", "食品零食", 1);
        insert(sqLiteDatabase, "生活", "营养品", 1);
        // The same name appears under two parents, and since the table has no key, a row is told
        // apart only by its parname and name pair.
        insert(sqLiteDatabase, "生活", "学习用品", 1);
        insert(sqLiteDatabase, "生活", "玩具", 1);
        insert(sqLiteDatabase, "生活", "娱乐", 1);
        insert(sqLiteDatabase, "生活", "奶粉", 1);
        insert(sqLiteDatabase, "生活", "保姆费", 1);
        insert(sqLiteDatabase, "生活", "旅游", 1);
        insert(sqLiteDatabase, "生活", "零用钱", 1);

        insert(sqLiteDatabase, "time", "亲子游戏", 1);
        insert(sqLiteDatabase, "time", "陪伴作业", 1);
        insert(sqLiteDatabase, "time", "亲子阅读", 1);
        insert(sqLiteDatabase, "time", "公益活动", 1);
        insert(sqLiteDatabase, "time", "讲故事", 1);
        insert(sqLiteDatabase, "time", "参观学习", 1);
        insert(sqLiteDatabase, "time", "娱乐玩耍", 1);
        insert(sqLiteDatabase, "time", "一起吃饭", 1);
    }

    /**
     * Writes one row with the flag stored as given; db.insert reports failure by returning -1, and
     * that return value is not checked here.
     */
    private void insert(SQLiteDatabase db, String parname, String name, int i) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parname", parname);
        contentValues.put("name", name);
        contentValues.put("issystem", i);
        db.insert("sonbilltype",null,contentValues);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
