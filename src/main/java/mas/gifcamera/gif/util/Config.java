/*
 * Opens named private SharedPreferences stores, either for reading or with a new editor.
 */
package mas.gifcamera.gif.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class Config {
    public static String basicConfig = "astro_config";

    /**
     * 提交存储器
     */
    public static SharedPreferences.Editor getEditor(Context context, String name) {
        // Each call returns a new editor, and its changes persist only after commit or apply.
        return context.getSharedPreferences(name,
                Context.MODE_PRIVATE).edit();
    }

    /**
     * 获取存储器
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }
}
