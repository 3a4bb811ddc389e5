/*
 * A holder only: the nested AdData keeps one app's name, package and icon string, plus a static
 * list of entries for the exit screen.
 */
package mas.gifcamera.gif;

import java.util.ArrayList;

/**
 * Holds the ad data of the "more apps" lists; AdViewExitActivity fills and shows the exit list.
 */
public class TapToStartActivity {
    public static class AdData {
        /**
         * The list starts empty, so readers see no entries until one is set. setArrAdDataExit
         * swaps the reference, so a list fetched earlier stays the old one.
         */
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdData) {
            arrAdDataExit = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
