/*
 * Holds fixed values shared across the app. IMAGE_SIZE is set once by the static block, and the
 * Umeng event names are kept in a nested class.
 */
package mas.gifcamera.gif.util;

public class Constant {
    public static final int CAPTURE = 0;
    public static final int GETIMAGE = 1;

    public static final String MARK_TIPS = "mark_tips";
    public static float IMAGE_SIZE = 0;
    public static String cnId = "0QQtUI3G1X";
    public static String enId = "AbNiW9F0K9";
    public static String mutiCnId = "e8Q3BhkTGI";
    /**
     * Takes enId's value when the class initializes, so a later reassignment of enId does not
     * change it.
     */
    public static String gifDataId = enId;

    static{
    	IMAGE_SIZE = 480.0f;
    	// i is fixed at 1, so neither branch runs and IMAGE_SIZE stays 480; a value of 0 would
    	// pick 360 and 2 would pick 640.
    	int i = 1;
        if(i==0){
            IMAGE_SIZE = 360.0f;
        }else if(i==2){
            IMAGE_SIZE = 640.0f;
        }
    }


    // 友盟统计
    public static class Umeng {
        /**
         * Each event key's value matches its field name.
         */
        public static String click_make_gif = "click_make_gif";  // 制作GIF
        public static String click_local_album = "click_local_album";  // 点击本地相册
        public static String click_online_gif = "click_online_gif";  // 点击在线GIF
        public static String click_setting = "click_setting";  // 点击设置
        public static String click_gif_album = "click_gif_album";  // 点击GIF相册

        public static String click_share_twitter = "click_share_twitter";
        public static String click_share_weibo = "click_share_weibo";
        public static String click_share_facebook = "click_share_facebook";

        public static String click_bind_twitter = "click_bind_twitter";
        public static String click_bind_facebook = "click_bind_facebook";
        public static String click_bind_weibo = "click_bind_weibo";

        public static String click_save_gif = "click_save_gif";  // 点击保存GIF
        public static String click_share_gif = "click_share_gif";  // 点击分享GIF
        public static String click_star = "click_star";  // 点击星号按钮
        public static String save_gif_success = "save_gif_success";  // 保存GIF成功
    }
}
