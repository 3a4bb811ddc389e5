/*
 * Static configuration shared by the app: the photo album name, ad placement ids, privacy-policy
 * text, and the isActive_adMob switch that FirstActivity reads.
 */
package mas.gifcamera.gif;

public class Makeup_Const {
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static final String PHOTO_ALBUM = "GIF_CAMERA";
    public static String FB_INTERSTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String PRIVACY_POLICY1 = "<http://privacy.example/privacy-policy.html'>Ads by Example Developer</a>";
    public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";
    public static boolean isActive_adMob = true;
}
