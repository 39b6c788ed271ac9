/*
 * Groups app-wide constants in nested classes: broadcast action strings, database and table names,
 * storage paths, SharedPreferences file names, server endpoints, and the default city's id, name
 * and coordinates. Every value is static and is computed once, when its class is loaded. This
 * includes the external storage base path and the server address.
 */
package com.bridedex.tingba;

import android.os.Environment;

public class Cons {

    public static class ACTION {
        /**
         * 注册成功
         */
        public static final String REGISTER_SUCCESS = "com.bridedex.tingba.register.success";
        /**
         * 登录成功
         */
        public static final String LOGIN_SUCCESS = "com.bridedex.tingba.login.success";
        /**
         * 登出
         */
        public static final String LOGOUT = "com.bridedex.tingba.logout";
        /**
         * 给个人中心专门定义一个登录成功广播
         */
        public static final String LOGIN_SUCCESS_FOR_CENTER = "com.bridedex.tingba.center.login.success";
        /**
         * 停车场收藏改变
         */
        public static final String PARK_COLLECT_CHANGE = "com.bridedex.tingba.park.collect.change";
        /**
         * 定位完成
         */
        public static final String LOCATION_FINISH = "com.bridedex.tingba.location.finish";
        /**
         * 完成订单
         */
        public static final String INCOME_FINISH = "com.belvimex.tingche.income.finish";
        /**
         * 完成预约
         */
        public static final String RESERVE_FINISH = "com.belvimex.tingche.reserve.finish";

    }


    public static class DB {

        public static final String DB_NAME_PARK_SEARCH_HISTORY = "park_search_history.db";
        public static final String TABLE_NAME_PARK_SEARCH_HISTORY = "park_search_history";

        public static final String TABLE_NAME_PARK_SEARCH_DB = "park";
        /**
         * Builds a per-city database file name; for example, city3 = 300 gives "park_300.db".
         */
        public static String getParkSearchDBName(int city3){
            return "park_" + city3 + ".db";
        }

        public static final String DB_NAME_MESSAGE_BOX = "message_box.db";
        public static final String TABLE_NAME_MESSAGE_BOX = "message_box";
    }

    public static class FILE_PATH {

        /**
         * Resolved once when FILE_PATH is first loaded. CACHE, HEAD and GROUPON sit under it and
         * end in a slash, so a file name can be appended directly.
         */
        public static final String BASE = Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/51tingba/";
        public static final String CACHE = BASE + "cache/";
        public static final String HEAD = BASE + "tingba_headpic/";
        public static final String GROUPON = BASE + "groupon/";
    }

    public static class SP {
        public static final String USER_DATA = "user";
        public static final String MY_LOCATION = "my_location";
        public static final String MY_SETTING = "my_setting";

    }

    public static class URL {

        /**
         * Host and port come from the "tingba.server" system property when it is set, else from
         * the fallback. The value is read only at class load, so setting the property later
         * changes no URL.
         */
        private static final String IP = System.getProperty("tingba.server", "203.0.113.10:8081");
        private static final String _URL = "http://" + IP + "/51tingba/m";

        /**
         * Share links use a fixed host that does not depend on IP, and callers append the id.
         */
        public static final String SHARE_URL_PARK = "http://parking-share.example/51tingba/m/ParkAction!park.action?id=";
        public static final String SHARE_URL_GROUP = "http://parking-share.example/51tingba/m/GroupAction!group.action?gid=";

        public static final String SHARE_APP = "http://parking-share.example/51tingba/m/51tingba.html";

        public static final String SERVERS = "http://" + IP;
        public static final String UPLOAD_HEADIMG = SERVERS + "/51tingba/m/UploadAction!uploadHeadImg.action";
        public static final String UPLOAD_GROUP_IMG = SERVERS + "/51tingba/m/UploadAction!uploadGroupImg.action";
        /**
         * Callers append the path value; it is not encoded here.
         */
        public static final String DOWNLOAD_IMG = SERVERS + "/51tingba/m/CallAction!downloadImg.action?path=";
        public static final String DOWNLOAD_FILE = SERVERS + "/51tingba/m/CallAction!downloadFile.action?path=";

        /**
         * Callers append their message as the msg query value.
         */
        public static final String GET = _URL + "/CallAction!call.action?msg=";
        public static final String POST = _URL + "/CallAction!post.action?msg=";

    }

    public static final int FUZHOU_CITY_ID = 300;
    public static final String FUZHOU_CITY_NAME = "福州市";
    /**
     * The default city's longitude and latitude, in degrees.
     */
    public static final double FUZHOU_LONTITUDE = 119.303047;
    public static final double FUZHOU_LATITUDE = 26.080254;
}
