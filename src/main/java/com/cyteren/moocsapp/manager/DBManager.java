/*
 * Wraps a SQLite database named "cyteren" in the app's database directory. It holds two category
 * tables filled with fixed rows and two bill tables that start empty. The constructor sets the
 * static dbPath first and then builds the helper that reads it. open() must be called before
 * insert, update, delete or clear, because they all use db directly, and close() releases it. Each
 * write can run inside its own transaction, and failures are reported through the return value
 * instead of an exception. The static getDatabasePath builds a file on external storage and is
 * separate from this database.
 */
package com.cyteren.moocsapp.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DBManager {
    private DatabaseHelper dbHelper;
    /**
     * Stays null until open() is called, and is public so callers can run queries on it directly.
     */
    public SQLiteDatabase db;
    /**
     * Static, so every instance shares it and the most recent constructor's value wins.
     * DatabaseHelper(Context) reads it, so it must be set before that helper is built.
     */
    private static String dbPath;
    public static final String TABLE_wp_time_bill_category = "wp_time_bill_category";
    public static final String TABLE_wp_money_bill_category = "wp_money_bill_category";
    public static final String TABLE_wp_time_bill = "wp_time_bill";
    public static final String TABLE_wp_money_bill = "wp_money_bill";
    public static final String RecID = "recID";

    /**
     * Returns null when external storage is not mounted. Otherwise it creates the folder and an
     * empty file if they are missing. A null dbpath is treated as "", which puts the file directly
     * in the storage root; for example, dbpath "a/b" with dbName "x.db" gives <external
     * root>/a/b/x.db. If createNewFile fails, the error is printed and the File is still returned.
     */
    public static File getDatabasePath(String dbpath, String dbName) {
        File dirFile = null;
        if (dbpath == null) {
            dbpath = "";
        }
        // The mounted check has an empty branch, which leaves dirFile null for the return.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        } else {
            File file = new File(Environment.getExternalStorageDirectory(), dbpath);
            dirFile = new File(file.getPath(), dbName);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!dirFile.exists()) {
                try {
                    dirFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dirFile;
    }

    /**
     * Fixed at version 1. SQLiteOpenHelper calls onCreate the first time a database file is opened
     * that has no version set yet.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, dbPath, null, 1);
        }

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            // Lets a caller choose the name, factory and version instead of using dbPath and
            // version 1.
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 亲子分类系统表
            String create_wp_time_bill_category = "create table " + TABLE_wp_time_bill_category + " ( id integer primary key autoincrement, name TEXT ,parent_id integer)";
            // A category with parent_id 0 is top level. Any other parent_id is the id of the row
            // it belongs under.
            db.execSQL(create_wp_time_bill_category);

            // The inserts give no column list, so each value matches the column order (id, name,
            // parent_id). All nine time categories, ids 1 to 9, are top level.
            String insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(1, '陪伴锻炼', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(2, '亲子游戏', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(3, '陪伴作业', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(4, '亲子阅读', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(5, '公益活动', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(6, '讲故事', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(7, '参观学习', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(8, '娱乐玩耍', 0);";
            db.execSQL(insert_wp_time_bill_category);

            insert_wp_time_bill_category = "insert into " + TABLE_wp_time_bill_category + " values(9, '一起吃饭', 0);";
            db.execSQL(insert_wp_time_bill_category);

            // 花费分类系统表
            String create_wp_money_bill_category = "create table " + TABLE_wp_money_bill_category + " ( id integer primary key autoincrement, name TEXT ,parent_id integer)";
            db.execSQL(create_wp_money_bill_category);

            // Money category ids start at 10, so no id in this table also appears in the time
            // table. Ids 10, 11 and 12 are the top-level groups.
            String insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(10, '教育', 0);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(11, '生活', 0);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(12, '医疗', 0);";
            db.execSQL(insert_wp_money_bill_category);

            // Rows 13 to 22 point at row 10, rows 23 to 31 at row 11, and rows 32 to 36 at row 12.
            // Because the ids are given here, AUTOINCREMENT carries on after the largest one, so
            // the next money category gets id 37 and the next time category gets 10.
            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(13, '择校费', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(14, '课外费', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(15, '杂费', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(16, '学习用品', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(17, '伙食费', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(18, '校服费', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(19, '兴趣班', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(20, '教育保险', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(21, '买书', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(22, '托管费', 10);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(23, '衣帽鞋袜', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(24, '食品零食', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(25, '营养品', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(26, '玩具', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(27, '娱乐', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(28, '奶粉', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(29, '保姆费', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(30, '旅游', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(31, '零用钱', 11);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(32, '药费', 12);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(33, '住院费', 12);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(34, '疫苗费', 12);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(35, '体检费', 12);";
            db.execSQL(insert_wp_money_bill_category);

            insert_wp_money_bill_category = "insert into " + TABLE_wp_money_bill_category + " values(36, '保险费', 12);";
            db.execSQL(insert_wp_money_bill_category);

            // 时间、金钱账单表，obj_id为孩子id，date为yyyy-MM-dd
            db.execSQL("create table " + TABLE_wp_time_bill + " ( id integer primary key autoincrement, obj_id TEXT, time integer, category TEXT, date TEXT, area TEXT, info TEXT)");
            // In both bill tables, category is plain text with no constraint tying it to the
            // category tables. Time is an integer and money is a REAL.
            db.execSQL("create table " + TABLE_wp_money_bill + " ( id integer primary key autoincrement, obj_id TEXT, money REAL, category TEXT, date TEXT, area TEXT, account TEXT, info TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_wp_time_bill_category);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_wp_money_bill_category);
            onCreate(db);
        }
    }

    public DBManager(Context context) {
        // This is Context.getDatabasePath, the app's private database folder, not the static
        // method of this class.
        dbPath = context.getDatabasePath("cyteren").getPath();
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * is opened
     */
    public boolean isOpen() {
        // Returns false both before open() and after close().
        if (db == null)
            return false;
        return db.isOpen();
    }

    /**
     * open db object
     */
    public void open() {
        // The first call creates or upgrades the database through the helper, and it throws if the
        // file cannot be opened. Later calls get back the helper's cached connection.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * close db object
     */
    public void close() {
        // The check makes calling close() before open(), or twice, do nothing.
        if (db != null && db.isOpen())
            db.close();
    }

    public void clear() {
        db.beginTransaction();
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the new row id, or 0 when the insert throws SQLException. isTransaction must not be
     * null, because unboxing it happens before the try block. When it is true, the insert is
     * committed only if it succeeds.
     */
    public Long insert(String table, String nullColumnHack,
                       ContentValues value, Boolean isTransaction) {
        Long id = 0L;
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            id = db.insertOrThrow(table, nullColumnHack, value);
            if (isTransaction) {
                // Marked successful only after the statement succeeds; endTransaction without this
                // rolls the change back.
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (isTransaction) {
                db.endTransaction();
            }
            // returning here swallows any other failure
            return id;
        }
    }

    /**
     * Returns the number of rows changed, 0 when no row matches, or -1 on any exception. For
     * example, whereClause "id=?" with whereArgs {"5"} returns 1 when row 5 exists. The
     * transaction flag works as in insert.
     */
    public Integer update(String table, ContentValues contentValues,
                          String whereClause, String[] whereArgs, Boolean isTransaction) {
        int ret = 0;
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ret = db.update(table, contentValues, whereClause,
                    whereArgs);
            if (isTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        } finally {
            if (isTransaction) {
                db.endTransaction();
            }
            return ret;
        }
    }

    /**
     * Returns the number of rows removed, or -1 on any exception, and uses the optional
     * transaction the same way as update. Like the other writes, it needs open() to have been
     * called first.
     */
    public Integer delete(String tablename, String whereClause,
                          String[] whereArgs, Boolean isTransaction) {
        int ret = 0;
        if (isTransaction) {
            db.beginTransaction();
        }
        try {
            ret = db.delete(tablename, whereClause, whereArgs);
            if (isTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        } finally {
            if (isTransaction) {
                db.endTransaction();
            }
            return ret;
        }
    }
}
