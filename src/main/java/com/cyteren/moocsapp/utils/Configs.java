/*
 * Holds app-wide constants read by other classes: cache directory suffixes, network-state and
 * video-message codes, the database name and version, option lists for pickers, and limits. It
 * also keeps mutable static state, namely the screen-size fields and one shared MediaPlayer. Its
 * methods map category names to drawable icons and pie-chart colors through string switches,
 * falling back to a default icon or to black for names they do not list.
 */
package com.cyteren.moocsapp.utils;

import android.graphics.Color;
import android.media.MediaPlayer;

import com.cyteren.moocsapp.R;

public class Configs {
    /**
     * These paths are relative suffixes beginning with '/', to be appended to a base directory. Of
     * the cache paths, only the log path ends with a separator.
     */
    public final static String Cache_Path = "/Cache";
    public final static String Cache_DB_Path = "/Cache/DB";
    public final static String Cache_Log_Path = "/Cache/Log/";
    public final static String Cache_Camera_Path = "/DCIM/Camera";
    public final static String Tread_Name = "Thread";
    public final static int NETWORK_PARSE_ERROR = 0;// 网络错误
    public final static int NET_NO = -1;//没有网络
    public final static int NET_MOBILE = 0;//移动网络
    public final static int NET_WIFI = 1;//无线网络
    public final static String DOWNLOAD_SERVICE_TO_ACTITIVY = "download_service_to_activity";
    public final static String DownloadVideos = "DownloadVideos";//视频下载
    public final static String PLATFORM = "0";
    public final static String baseUrl = "http://203.0.113.10:8080/CyteRen/";              //基地址

    /**
     * These are distinct message codes for video handling; compare against the names rather than
     * raw values, since the values are not listed in numeric order.
     */
    public static final int VIDEO_FILE_ERROR = 0x001;               //错误
    public static final int VIDEO_CACHE_FINISH = 0x003;             //缓存结束
    public static final int VIDEO_STATE_BEGIN = 0x002;              //播放开始
    public static final int VIDEO_UPDATE_SEEKBAR = 0x005;           //视频播放更新
    public static final int VIDEO_UPDATE_PROGRESS = 0x006;          //进度

    /**
     * @static final des :本地数据库名称
     **/
    public static final String DATABASE_NAME = "cyteren";

    /**
     * @static final des :本地数据库版本
     **/
    public static final int DATABASE_VERSION = 1;

    public final static String cacheVideoFlag = "cacheVideoFlag";

    /**
     * 30 * 1000 = 30000.
     */
    public final static int CONNECT_TIMEOUT = 30 * 1000;

    public final static String tokenKey = "XXXXXXXX";

    /**
     * @des 屏幕像素
     */
    public static int displayWidth;
    /**
     * Both fields start at 0 until some code assigns them, so any reader must run after they have
     * been set.
     */
    public static int displayHeight;
    /**
     * MediaPlayer
     */
    public static MediaPlayer mPlayer;
    /**
     * Lazily creates one shared player. Every caller gets the same instance until
     * setMediaPlayerNull runs, so two users share playback state. Creation is not synchronized.
     */
    public static MediaPlayer getMediaPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    /**
     * Stops and releases the player before dropping the reference, so its resources are freed and
     * the next getMediaPlayer builds a fresh one. With no player present this does nothing.
     */
    public static void setMediaPlayerNull() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 添加收支类别的小图标资源
     * @param categoryName 所点击支出或者收入的类别名称
     */
    public static Integer getMoneyCategoryImageResource(String categoryName){
        // A string switch on a null name throws NullPointerException. Names not listed, including
        // ones with extra spaces, get the default icon. The method returns a boxed resource id.
        switch (categoryName){
            case "教育":
                return R.drawable.jy; //教育
            case "医疗":
                return R.drawable.yl; //医疗
            case "生活":
                return R.drawable.sh; //生活

            case "择校费":
                return R.drawable.zxf;
            case "课外费":
                return R.drawable.kwf;
            case "玩具":
                return R.drawable.wj;
            case "学习用品":
                return R.drawable.xxyp;
            case "营养品":
                return R.drawable.yyp;
            case "兴趣班":
                return R.drawable.xqb;
            case "衣帽鞋袜":
                return R.drawable.yfxmwz;
            case "教育保险":
                return R.drawable.jybx;

            case "校服费":
                return R.drawable.xff;
            case "杂费":
                return R.drawable.zf;
            case "旅游":
                return R.drawable.ly;
            case "零用钱":
                return R.drawable.lyq;
            case "体检费":
                return R.drawable.tjf;
            case "伙食费":
                return R.drawable.hsf;

            case "疫苗费":
                return R.drawable.ymf;
            case "保险费":
                return R.drawable.bxf;
            case "托管费":
                return R.drawable.tgf;
            case "食品零食":
                return R.drawable.spls;
            case "药费":
                return R.drawable.yf;
            case "住院费":
                return R.drawable.zyf;
            case "保姆费":
                return R.drawable.bmf;
            case "奶粉":
                return R.drawable.nf;
            case "买书":
                return R.drawable.ms;
            case "娱乐":
                return R.drawable.entertainment;

            // Payment-account names share this lookup with the spending categories, so one switch
            // serves both kinds of name.
            case "现金":
            	return R.drawable.ic_type_xj;
            case "支付宝":
            	return R.drawable.ic_type_zfb;
            case "储蓄卡":
            	return R.drawable.ic_type_cxk;
            case "信用卡":
            	return R.drawable.ic_type_xyk;
            default:
                return R.drawable.ic_sonbilltype_def;
        }
    }

    /**
     * 添加亲子时间类别的小图标资源
     * @param categoryName 所点击的类别名称
     */
    public static Integer getTimeCategoryImageResource(String categoryName){
        // "陪伴写作" and "陪伴作业" map to the same drawable. A null name throws, as in the money lookup.
        switch (categoryName){
            case "陪伴写作":
                return R.drawable.pbzy;//陪伴写作
            case "亲子游戏":
                return R.drawable.qzyx;//亲子游戏
            case "亲子阅读":
                return R.drawable.qzyd;//亲子阅读
            case "陪伴锻炼":
                return R.drawable.pbdl;//陪伴锻炼
            case "公益活动":
                return R.drawable.gyhd;//公益活动
            case "讲故事":
                return R.drawable.jgs;//讲故事
            case "娱乐玩耍":
                return R.drawable.ylws;//娱乐玩耍
            case "参观学习":
                return R.drawable.cgxx;//参观学习
            case "一起吃饭":
                return R.drawable.yqcf;//一起吃饭
            case "陪伴作业":
                return R.drawable.pbzy;//陪伴作业

            default:
                return R.drawable.ic_sonbilltype_def;
        }
    }

    /**
     * The time categories and the three top-level money categories share one color table, and the
     * two companion entries share a color just as they share an icon. Unknown names get opaque
     * black, because Color.rgb sets full alpha.
     */
    public static Integer getPieSectorColor(String sectorName) {
        switch (sectorName) {
            case "陪伴写作":
                return Color.parseColor("#ffd54c");
            case "亲子游戏":
                return Color.parseColor("#4c97ff");
            case "亲子阅读":
                return Color.parseColor("#dd8fff");
            case "陪伴锻炼":
                return Color.parseColor("#8186eb");
            case "公益活动":
                return Color.parseColor("#ff4f4f");
            case "讲故事":
                return Color.parseColor("#ff59b4");
            case "娱乐玩耍":
                return Color.parseColor("#ffa273");
            case "参观学习":
                return Color.parseColor("#9effdb");
            case "一起吃饭":
                return Color.parseColor("#9eff36");
            case "陪伴作业":
                return Color.parseColor("#ffd54c");

            case "教育":
                return Color.parseColor("#fcc8a0");
            case "医疗":
                return Color.parseColor("#aff291");
            case "生活":
                return Color.parseColor("#6ae8e7");

            default:
                return Color.rgb(0,0,0);
        }
    }

    /**
     * 第三方登录平台
     */
    public enum PB_Third_Login {
        /**
         * The constants are lowercase, so name() and valueOf work with these exact spellings.
         */
        qq, weixin, weibo
    }

    /**
     * 时长、支付账户选项
     */
    public final static String[] PB_Time = new String[]{"1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时", "8小时"};
    /**
     * final fixes only the array reference; callers can still overwrite the entries of this and
     * the other option arrays.
     */
    public final static String[] ZF_Account = new String[]{"现金", "支付宝", "银联卡"};

    /**
     * 地点
     */
    public final static String[] PB_Area = new String[]{"公园", "小区", "户外", "饭店", "家里", "运动场", "博物馆", "植物园", "敬老院", "其他"};
    public final static String[] MB_Area = new String[]{"学校", "商场", "公园", "电商", "书店", "超市", "课外班", "食品店", "娱乐场", "动物园", "保险公司", "其他"};

    /**
     * @static 百分比
     */
    public final static Float[] PB_Percent = new Float[]{10f, 30f, 50f, 10f};

    /**
     * @static 单笔流水最大金额
     */
    public final static Float Max_Bill_Amount = 1000000f;

    /**
     * @static 叮铃，记账啦！
     */
    public final static String billAlertInfo = "我是您的家庭教育的小管家，今天你还没记账呢";

    /**
     * @static 发送短信息分享内容
     */
    public final static String smsSharedMsg = "亲，易爸易妈App让我教育孩子轻松多了，我已经注册了，快来成为我的好友吧！http://www.parents-app.example";
}
