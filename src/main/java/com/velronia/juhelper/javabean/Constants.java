/*
 * Groups the app's fixed values (request codes, head image size and string keys) and reads them
 * through the nested classes, e.g. Constants.Code.CAMERA_REQUEST_CODE.
 */
package com.velronia.juhelper.javabean;

/**
 * 整个程序的整形常数
 * 整形唯一  不重复
 */
public class Constants {

    /**
     * The request codes 0 to 3 are distinct, so each code identifies exactly one kind of request.
     */
    public class Code{

        public static final int GALLERY_REQUEST_CODE = 0;   //gallery request code
        public static final int CAMERA_REQUEST_CODE = 1;    //take-a-pic request code
        public static final int CUTOUT_REQUEST_CODE = 2;    //cut out request code
        public static final int EDIT_REQUEST_CODE = 3;      //edit request code
    }

    public class Size{
        public static final int USER_HEAD_WIDTH = 70;
        public static final int USER_HEAD_HEIGHT = 70;
    }

    public class Key{
        public static final String UPLOAD_FILE_PATH = "upload_file_path";   // 上传用户头像的文件路径
        public static final String TEMP_FILE_PATH = "temp_path";            // 拍照时的临时文件存放路径
        public static final String HTTP_POST_RESULT = "upload_result";      //与服务器通讯时返回的建结果
        /**
         * These two values match the "result" and "Error" keys that GetLiveWork.parseWorkUrl reads
         * from server JSON.
         */
        public static final String HTTP_ERROR_CODE = "result";
        public static final String HTTP_ERROR_MSG = "Error";
        public static final String SCHEDULE_CACHE = "schedule_cache_";      //课表的缓存
        public static final String TEXT_OF_DIALOG = "message";              //弹出信息框内容
        public static final String TYPE_MOCK_EXAM = "type_mock_exam";
    }
}
