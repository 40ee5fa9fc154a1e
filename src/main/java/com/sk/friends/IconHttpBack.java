/*
 * Loads one avatar bitmap for each entry of a list of relative image paths on a background thread,
 * then hands the finished list back through a Handler. getIcon returns the shared listBitmaps at
 * once, while it is still empty. The worker handles the paths in order: it uses the bundled noicon
 * image for the "notIcon" marker or for a failed download. It then posts to the handler's thread,
 * which fills listBitmaps and dispatches message 2 straight away. Callers should read the returned
 * list only after message 2 arrives on that handler's thread.
 */
package com.sk.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.zenravik.contacts.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: IconHttpBack
 * @Description: 异步获取头像的类
 */
public class IconHttpBack {
    Context context;// 上下文对象
    Handler handler;// 消息指挥官
    /**
     * Reused by the worker for every entry; each iteration overwrites it before adding it to the
     * result.
     */
    Bitmap bitmap; // 全局bitmap
    BitmapDrawable bds;//bitmapdrawable
    List<String> listUrl; // 传入的集合
    /**
     * This same instance is returned by getIcon and filled later, so the caller keeps a live
     * reference; position i matches listUrl position i.
     */
    List<Bitmap> listBitmaps = new ArrayList<Bitmap>();// 要返回的集合

    /**
     * Description:构建异步获取头像类
     * 
     * @param listUrl
     *               url地址集合
     * @param context
     *            上下文对象
     * @param handler
     *           消息指挥官
     */
    public IconHttpBack(List<String> listUrl, Context context, Handler handler) {
        this.listUrl = listUrl;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Description: 获取头像的方法
     * @return List<Bitmap>
     */
    public List<Bitmap> getIcon() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 头像先收在这个线程自己的集合里，全部取到后在 handler 的线程交出、随即处理消息2：调用者的适配器只在那里读它
                final List<Bitmap> loaded = new ArrayList<Bitmap>();
                // Exactly one bitmap is added per path, even when loading fails, so indexes stay
                // aligned with the caller's parallel lists.
                for (int i = 0; i < listUrl.size(); i++) {

                    /**
                     * 如果url是notIcon那么就返回一个默认头像
                     */
                    if (listUrl.get(i).equals("notIcon")) {
                        try {
                            Drawable db = context.getResources().getDrawable(R.drawable.noicon);
                            bds = (BitmapDrawable) db;
                            bitmap = bds.getBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Entries are relative paths appended to a fixed service base.
                        String url = "http://203.0.113.10/RiverService/" + listUrl.get(i);
                        // Cleared first so a failed request cannot leave the previous entry's
                        // image in place.
                        bitmap = null;
                        HttpURLConnection conn = null;
                        InputStream in = null;
                        try {
                            URL httpUrl = new URL(url);
                            conn = (HttpURLConnection) httpUrl.openConnection();
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            in = conn.getInputStream();
                            // decodeStream yields null when the body is not a decodable image,
                            // which the null check below turns into the default avatar.
                            bitmap = BitmapFactory.decodeStream(in);

                        } catch (MalformedURLException e) {
                            Log.v("this", "抛出异常了对方身份尴尬的风格");
                            e.printStackTrace();
                        } catch (IOException e) {
                            Log.v("this", "抛出异常了对方身份尴尬的风格");
                            e.printStackTrace();
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // 下载失败或不是图片时用默认头像，不沿用上一个人的
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.noicon);
                        }
                    }
                    loaded.add(bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listBitmaps.addAll(loaded);
                        // dispatchMessage calls handleMessage directly instead of queueing, so the
                        // receiver runs immediately after addAll and sees the complete list.
                        handler.dispatchMessage(handler.obtainMessage(2));
                    }
                });
            }
        };
        thread.start();
        // Returns before the worker finishes, so the list is empty at this point.
        return listBitmaps;
    }
}
