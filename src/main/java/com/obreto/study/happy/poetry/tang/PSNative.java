/*
 * Static helper that reports device facts and drives vibration through state set once by init,
 * which stores the context and caches the telephony and vibrator services. getOpenUDID reads the
 * device id when phone-state permission is granted, falls back to the Wi-Fi MAC address, and
 * otherwise returns an empty string. init must run first, because getMacAddress dereferences the
 * stored context.
 */
package com.obreto.study.happy.poetry.tang;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.egret.java.NativeTest.NativeTest;

public class PSNative {

    static NativeTest mContext ;
    static TelephonyManager mTelephonyManager ;
    static Vibrator mVibrator;

    public static void init(NativeTest context) {
        mContext = context ;
        mTelephonyManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE ) ;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static String getMacAddress() {
        WifiManager wimanager = (WifiManager) getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wimanager.getConnectionInfo();
        // With no connection info there is no MAC address to read, so null goes back to the
        // caller.
        if (null == info) {
            return null;
        }
        return info.getMacAddress();
    }

    public static String getOpenUDID(){
        String openUDID = null ;
        boolean isHasPermission = false ;
        if( mTelephonyManager != null ) {
            // getDeviceId is only called once the permission check returns PERMISSION_GRANTED.
            isHasPermission = mContext.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if( isHasPermission ){
                openUDID = mTelephonyManager.getDeviceId() ;
            }
        }
        // Fall back to the Wi-Fi MAC address when no device id is available
        if( openUDID == null ){
            openUDID = getMacAddress() ;
        }
        // Never returns null; when neither source gives a value, the result is an empty string.
        openUDID = openUDID == null ? "" : openUDID ;
        return openUDID;
    }

    public static String getDeviceName(){
        return android.os.Build.MODEL;
    }

    public static void vibrate(long milliseconds){
        // Before init the vibrator is null, so the call does nothing.
        if( mVibrator == null )return;
        mVibrator.vibrate(milliseconds);
    }
    /**
     * isRepeat is the index in pattern to repeat from, and -1 plays the pattern once.
     */
    public static void vibrate(long[] pattern,int isRepeat){
        if( mVibrator == null )return;
        mVibrator.vibrate(pattern , isRepeat);

    }

    public static Context getAppContext(){
        return mContext ;
    }
}
