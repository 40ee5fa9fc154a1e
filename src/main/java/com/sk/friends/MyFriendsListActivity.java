/*
 * Shows the user's chat contacts with nickname, remark and avatar, and opens a chat screen or an
 * add-friend screen. Work moves across threads. In onCreate, a thread fetches contact usernames
 * from the EaseMob contact manager and sends message 1 to handle. handle joins them into a mobiles
 * query and starts GetJsonHttp with handler. handler reads a "json" string from the message it
 * receives, parses it into parallel lists and starts IconHttpBack. Its message 2 on handle
 * attaches the adapter. mName, mSign, mIconUrl, mListBackid and mBitmaps share positions, and the
 * adapter and click listener rely on that.
 */
package com.sk.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.GetJsonHttp;
import com.sk.parseJson.ParseJsonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: MyFriendsListActivity
 * @Description: 我的好友列表
 */
public class MyFriendsListActivity extends Activity {
    ImageView mMyfriendsIcon;    // 左上角的返回按钮
    ImageView mAddFriends;         // 添加好友的
    ListView mMyfriendsListview;   //朋友列表视图
    Myadapter adapter;            // 适配器
    /**
     * Written by the background thread before message 1 is sent, and read only after that message
     * arrives.
     */
    List<String> usernames;        // 相当于是id用来的获取所有的昵称
    List<String> mName = new ArrayList<String>();    // 好友的名字
    List<String> mSign = new ArrayList<String>();     // 这个人的签名
    List<String> mIconUrl = new ArrayList<String>();  // 头像的静态文件网址
    List<String> mListBackid = new ArrayList<String>();   // 存放的唯一的的ID
    List<Bitmap> mBitmaps = new ArrayList<Bitmap>();    // 头像
    /**
     * Comes from the launching intent and is forwarded unchanged to the chat and add-friend
     * screens.
     */
    int id;                                              // 唯一的id
    /**
     * Gets the "?mobiles=" query appended in handle before the request starts.
     */
    String mUrl = "http://friends-api.example/RiverService/mobileUser/v3/user/mobiles";           // 获取用户信息的接口URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriends_list);
        // 接收传参
        Intent intent = getIntent();
        Bundle dataBundle = intent.getExtras();
        // getInt returns 0 if the launching intent carries no "id" key.
        id = dataBundle.getInt("id");
        // 实例化需要用到的控件
        mMyfriendsIcon = (ImageView) findViewById(R.id.myfriends_list_back);
        mMyfriendsListview = (ListView) findViewById(R.id.myfriends_listview);
        mAddFriends = (ImageView) findViewById(R.id.myfriends_list_addfriends);
        // 实例化适配器
        adapter = new Myadapter();
        // 监听的设置和实例化
        MyChatOnclik listener = new MyChatOnclik();
        mMyfriendsListview.setOnItemClickListener(listener);
        onclik on = new onclik();
        mMyfriendsIcon.setOnClickListener(on);
        mAddFriends.setOnClickListener(on);
        // 获取所有的好友的id
        Thread getIDAndICon = new Thread() {
            public void run() {
                try {
                    usernames = EMContactManager.getInstance().getContactUserNames();
                    Log.v("this", "好友列表" + usernames);
                    // Sent only on success; if the contact manager throws, nothing is sent and the
                    // list never loads.
                    handle.sendEmptyMessage(1);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        };
        getIDAndICon.start();
    }

    /**
     * Description: 异步消息机制实例化控件
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // 好友列表已获取
                // With no contacts, no request is made and the adapter is never attached.
                if (usernames.size() != 0) {
                    // Builds a comma-separated list, for example ["a","b","c"] becomes "a,b,c".
                    String mobiles = usernames.get(0);
                    for (int i = 1; i < usernames.size(); i++) {
                        mobiles += "," + usernames.get(i);
                    }
                    mUrl += "?mobiles=" + mobiles;
                    GetJsonHttp getJsonHttp = new GetJsonHttp(mUrl, handler, MyFriendsListActivity.this);
                    // 服务器访问器线程开启并且启动
                    getJsonHttp.start();
                }
                break;
            case 2: // 头像已全部获取
                // The adapter is attached only here, after the bitmaps are filled, so getView
                // never indexes an empty mBitmaps.
                mMyfriendsListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
        }

    };

    /**
     * Description: 异步消息机制解析数据得到基础数据
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String json = msg.getData().getString("json");
            // 实例化Json解析包
            ParseJsonManager jsonManager = new ParseJsonManager();
            List<PersonalDataInfo> list = jsonManager.parseUser(json);
            for (int i = 0; i < list.size(); i++) {
                // 没有账号的记录不能聊天，不列出，各列表一一对应
                if (list.get(i).getPassport().equals("")) {
                    continue;
                }
                if (list.get(i).getNickname().equals("")) {
                    // "--" is shown in place of an empty nickname; the remark gets the same
                    // treatment below.
                    mName.add("--");
                } else {
                    mName.add(list.get(i).getNickname());
                }
                if (list.get(i).getRemark().equals("")) {
                    mSign.add("--");
                } else {
                    mSign.add(list.get(i).getRemark());
                }
                if (list.get(i).getHeadingUrl().equals("")) {
                    // "notIcon" is the marker that IconHttpBack replaces with the bundled default
                    // avatar.
                    mIconUrl.add("notIcon");
                } else {
                    mIconUrl.add(list.get(i).getHeadingUrl());
                }
                // Always true here, because empty passports were skipped above.
                if (!list.get(i).getPassport().equals("")) {
                    mListBackid.add(list.get(i).getPassport());
                }
            }
            // 异步获取头像
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    IconHttpBack back = new IconHttpBack(mIconUrl, MyFriendsListActivity.this, handle);
                    mBitmaps = back.getIcon();
                }
            });
            thread.start();
        }
    };

    /**
     * 这里是listview中的每一项的点击li
     * 
     */
    public class MyChatOnclik implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyFriendsListActivity.this, ChatActivity.class);
            Bundle bundle = new Bundle();
            // The clicked position indexes mListBackid, mName and mBitmaps together, which relies
            // on the aligned lists built in handler.
            bundle.putString("userid", mListBackid.get(position).toString());
            bundle.putString("username", mName.get(position).toString());
            bundle.putInt("id", MyFriendsListActivity.this.id);
            // The avatar travels to the chat screen as a Parcelable extra beside the bundle.
            intent.putExtra("bitmap", mBitmaps.get(position));
            new Message();
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 适配器
     * 
     */
    public class Myadapter extends BaseAdapter {

        /**
         * The row count follows the parsed records, not the raw contact list, because records
         * without a passport were skipped.
         */
        public int getCount() {
            // 后台查到的好友数，可能少于聊天好友数
            return mName.size();
        }

        public Object getItem(int position) {
            // Returns the passport id, not a display object.
            return mListBackid.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches child views only for a fresh row; recycled rows reuse the holder
            // stored in the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(MyFriendsListActivity.this).inflate(R.layout.messag_list, null);
                viewHolder.img = (ImageView) view.findViewById(R.id.message_iocn);
                viewHolder.mName = (TextView) view.findViewById(R.id.message_listname);
                viewHolder.mTime = (TextView) view.findViewById(R.id.message_lisrttime);
                viewHolder.mCountent = (TextView) view.findViewById(R.id.message_listcountent);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.img.setImageBitmap(mBitmaps.get(position));
            viewHolder.mName.setText(mName.get(position));
            // The shared row layout has a time field, which this list does not use, so it is
            // hidden.
            viewHolder.mTime.setVisibility(View.GONE);
            viewHolder.mCountent.setText(mSign.get(position));
            return view;
        }

    }

    public class ViewHolder {
        ImageView img;
        TextView mName;
        TextView mTime;
        TextView mCountent;
    }

    /**
     * 
     * 监听器
     * 
     */
    public class onclik implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Tells the buttons apart by comparing view identity against the stored fields.
            if (view == mMyfriendsIcon) {
                finish();
            } else if (view == mAddFriends) {
                Intent intent = new Intent(MyFriendsListActivity.this, AddFriendsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

}
