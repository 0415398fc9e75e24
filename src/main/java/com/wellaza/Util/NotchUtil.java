/*
 * Works out how far a display cutout reaches, in pixels, for an activity, with 0 meaning none was
 * found. On API 28 and above it reads the cutout from the decor view's root window insets. Below
 * that, it picks a vendor check by Build.BRAND and, only when that check reports a notch, the
 * matching height helper. The helpers query the device through reflection, system properties,
 * feature flags or named framework resources, and each catches every Throwable and falls back to
 * false or 0, so GetNotch does not throw from them.
 */
package com.wellaza.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class NotchUtil {
    private static String TAG = "Notch";
    /**
     * 获得刘海大小，翻译成像素
     * @param activity 所需检查的Activity
     * @return 刘海的具体像素
     */
    public static int GetNotch(Activity activity){
        int result = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // getRootWindowInsets is null until the view is attached to a window, so an early call
            // returns 0.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // Only the side insets are read: the left one if nonzero, otherwise the right,
                    // e.g. left 0 and right 84 give 84.
                    result =  (displayCutout.getSafeInsetLeft() == 0) ? displayCutout.getSafeInsetRight() : displayCutout.getSafeInsetLeft();
                }
            }
        }else{
            Context context = activity.getBaseContext();
            // Lowercased so that mixed-case brand strings match the literals; the first matching
            // branch wins, and other brands give 0.
            String brand = Build.BRAND.toLowerCase();
            if ((brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("meitu")) && IsXiaomiNotch(context)) {
                result = GetXiaomiNotchHeight(context);
            }else if((brand.equals("huawei") || brand.equals("honor")) && IsHuaweiNotch(context)){
                result = GetHuaweiNotchHeight(context);
            }else if(brand.equals("oppo") && IsOppoNotch(context)){
                result = GetOppoNotchHeight(context);
            }else if(brand.equals("vivo") && IsVivoNotch(context)){
                result = GetVivoNotchHeight(context);
            }
        }

        return result;
    }

    /**
     * 通过系统属性判断是否有刘海
     * @param context Context类型
     * @return 是否为刘海屏
     */
    private static boolean IsXiaomiNotch(Context context) {
        try {
            // getInt passes 0 as the default, so a missing property counts as no notch.
            return getInt(context,"ro.miui.notch")==1;//该属性在刘海屏手机返回1，否则返回0
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Xiaomi Exception");
        } catch (Throwable e) {
            // 其它错误同样视为没有刘海
        }
        return false;
    }

    private static boolean IsHuaweiNotch(Context context){
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class mClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method methodNew = mClass.getMethod("hasNotchInScreen");
            // The class object is passed as the receiver; any failure of the load, lookup or call
            // is caught below and reported as no notch.
            return (boolean) methodNew.invoke(mClass);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotch At Huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotch At Huawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Huawei Exception");
        } catch (Throwable e) {
            // 其它错误同样视为没有刘海
        }
        return false;
    }

    private static boolean IsOppoNotch(Context context){
        try {
            // A feature the package manager does not know returns false.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Oppo Exception");
        } catch (Throwable e) {
            // 其它错误同样视为没有刘海
        }
        return false;
    }

    private static boolean IsVivoNotch(Context context){
        try {
            try {
                Class ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
                Method method = ftFeature.getMethod("isFeatureSupport", int.class);

                // The flag 0x00000020 is tried first and 0x00000008 only when it is false; either
                // one being true counts as a notch.
                boolean result = (boolean) method.invoke(ftFeature, 0x00000020);
                if(!result) return (boolean) method.invoke(ftFeature, 0x00000008);

                return result;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "hasNotch At Vivo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "hasNotch At Vivo NoSuchMethodException");
            } catch (Exception e) {
                Log.e(TAG, "hasNotch At Vivo Exception");
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取设备品牌
     * @return 设备品牌
     */
    @SuppressWarnings("unused")
    private static String GetDeviceBrand(){
        return Build.BRAND;
    }

    private static int GetXiaomiNotchHeight(Context context){
        int resourceId = 0;
        try {
            // getIdentifier returns 0 when the framework defines no such dimen, which yields a
            // height of 0.
            resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            return (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Xiaomi Exception");
        } catch (Throwable e) {
            // 其它错误同样返回0
        }
        return  0;
    }
    private static int GetHuaweiNotchHeight(Context context){
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class mClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method methodNew = mClass.getMethod("getNotchSize");
            int[] ret = (int[]) methodNew.invoke(mClass);
            // The second element of the returned array is taken as the height; a null or shorter
            // array throws and is caught, giving 0.
            return ret[1];
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotch At Huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotch At Huawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Huawei Exception");
        } catch (Throwable e) {
            // 其它错误同样返回0
        }
        return  0;
    }

    private static int GetOppoNotchHeight(Context context){
        int resourceId = 0;
        try {
            // The Oppo height is the framework status bar height, not a cutout-specific value.
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Oppo Exception");
        } catch (Throwable e) {
            // 其它错误同样返回0
        }
        return  0;
    }

    private static int GetVivoNotchHeight(Context context){
        try {
            // A fixed 32 dp converted to pixels, e.g. 96 at density 3.0.
            return DP2PX(context, 32);
        } catch (Exception e) {
            Log.e(TAG, "hasNotch At Vivo Exception");
        } catch (Throwable e) {
            // 其它错误同样返回0
        }
        return  0;
    }

    /**
     * dp和像素转换方法
     * @param dip dp单位
     * @return  像素Pixel
     */
    private static int DP2PX(Context context , int dip){
        // applyDimension multiplies by the display density and the cast truncates, e.g. 32 dp
        // gives 88 at density 2.75, and 42.56 cut to 42 at density 1.33.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    /**
     * 通过反射获取系统android.os.SystemProperties属性
     * @param context Context类型
     * @return 相应的状态
     */
    private static int getInt(Context context, String key){
        try {
            // Any reflection failure falls back to 0 through the handlers below, which
            // IsXiaomiNotch reads as no notch.
            @SuppressLint("PrivateApi") Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

            //参数类型
            Class<?>[] paramTypes= { String.class, int.class };
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = {key, 0};
            return (int)getInt.invoke(SystemProperties, params);
        }catch (ClassNotFoundException e) {
            Log.e(TAG, "At getInt ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "At getInt NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "At getInt Exception");
        } catch (Throwable e) {
            // 其它错误同样返回0
        }
        return 0;
    }
}
