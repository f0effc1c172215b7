/*
 * Keeps a static ConnectivityManager taken from the activity in init and answers the active
 * network's type from it. A call to getConnectedType before init throws NullPointerException.
 */
package com.obreto.study.happy.poetry.tang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.egret.java.NativeTest.NativeTest;

public class PSNetwork {

    static NativeTest mContext ;
    static ConnectivityManager mConnectivityManager ;

    /**
     * Must run before getConnectedType.
     */
    public static void init(NativeTest context) {
        mContext = context ;
        mConnectivityManager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE ) ;
    }

    /**
     * ConnectivityManager's type of the active network, or -1 when there is none.
     */
    public static int getConnectedType(){
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo() ;
        // getType gives ConnectivityManager's type constants, such as TYPE_WIFI or TYPE_MOBILE.
        return info == null ? -1 : info.getType() ;
    }
}
