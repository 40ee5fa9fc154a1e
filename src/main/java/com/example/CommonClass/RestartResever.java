package com.example.CommonClass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RestartResever extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent broadCast = new Intent();
        broadCast.putExtra("mesage", "RestarMytResever");
        broadCast.setAction("restartBroadcastReceiver");
        sendBroadcast(broadCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent broadCast = new Intent();
        broadCast.putExtra("mesage", "RestartResever");
        broadCast.setAction("restartBroadcastReceiver");
        sendBroadcast(broadCast);
    }

}
