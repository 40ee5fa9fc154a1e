/*
 * Edits the signed-in user's profile. On create it reads the user id from ContactPreferenceManager
 * and sends a GET for the current profile, whose values become hints in the edit fields. The
 * handler dispatches on msg.what: 0 for that profile reply, 1 for the save reply, and 2 for a
 * finished avatar upload. Save builds a form body only from the fields the user filled in, adds
 * role_type when the picker changed it, and finishes the screen on success. Picking an avatar
 * starts a cropping gallery pick that writes to a temporary external file, which onActivityResult
 * shows and uploads. After the upload the cached avatar file is deleted so screens loading it
 * fetch the new image.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sk.Been.CommonalityBackBeen;
import com.sk.Been.PersonalDataInfo;
import com.sk.http.AboutImage;
import com.sk.http.GetJsonHttp;
import com.sk.http.PostJsonHttp;
import com.sk.http.UpLoadFileHttp;

import java.io.File;

public class RedactActivity extends Activity implements View.OnClickListener 
{
	
	/**
	 * Used for both outputX and outputY; with the 1:1 aspect the cropped avatar is 180 by 180
	 * pixels.
	 */
	private int crop = 180;// 照片裁剪输出尺寸（像素）
	TextView mInterfaceName;// 标题
	private TextView	mSave;// 保存按钮
	private ImageView	mAvatarAdd;
	private ImageView	mTypeChance;
	private LinearLayout mCompanyType;
	private EditText	mCompanyName;
	private EditText	mName;
	private EditText	mAge;
	private TextView	mPhone;
	private EditText	mSign;
	private Button		mChoice;
	RelativeLayout mTitleBack;// 标题返回键
	private ArrayAdapter<String> adapter;
	/**
	 * Each index equals a role_type value 0, 1 or 2. setView indexes this array with the server's
	 * role, and the dialog writes the chosen index into role_new.
	 */
	private String [] Type = {"供应商","修理厂","个人车主"};
	
	private String up_url = "http://river.example/RiverService/mobileUser/v3/user/editHeadImage";// 上传图片的Url
	private String url = "http://river.example/RiverService/mobileUser/v3/user/editUserInfo";// 上传图片外的其他数据的URL（人物属性等）
	private String get_url = "http://river.example/RiverService/mobileUser/v3/user/getinfo";
	private PostJsonHttp post_http;// POST请求方式
	private UpLoadFileHttp up_http;// 上传图片的方法类
	private GetJsonHttp get_http;// 初始化本页面的GET请求
	private int userid;// 用户ID（从偏好中获取）
	/**
	 * Read from the edit fields at save time; an empty string means the field is left unchanged.
	 */
	private String comName_new,nickName_new,sign_new;
	/**
	 * role_new equals role once setView runs, so a difference between them means the user picked
	 * another type.
	 */
	private int role_new,age_new;
	
	/**
	 * Created in initView with a timestamped name. The gallery crop writes into it, and
	 * onActivityResult reads it and uploads it.
	 */
	private File  sdcardTempFile;// 上传的临时文件
	private String head_icon;// 上传头像Url
	private int role,age;
	
	static final int RESIZE_REQUEST_CODE = 2;
	static final int CAMERA_REQUEST_CODE = 1;
	static final int IMAGE_REQUEST_CODE = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply is handled as the avatar pick, since this activity starts only that
		// one request, with code 100.
		if(resultCode==RESULT_OK)
		{
			// Reads the cropped image from the file passed as EXTRA_OUTPUT rather than from the
			// returned intent.
			Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			mAvatarAdd.setImageBitmap(bmp);
			// The uploader takes the id as a string.
			String userId = Integer.toString(userid);
			up_http = new UpLoadFileHttp(up_url, sdcardTempFile, userId, handler, this);// 上传本地图片
			up_http.start();
		}
		
				
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redact);
		
		initView();
		initDatas();
		initEvent();
	}

	private void initView() 
	{
		mTitleBack = (RelativeLayout) findViewById(R.id.title_back);// 标题返回键
		mInterfaceName = (TextView) findViewById(R.id.interface_name);// 标题
		mSave = (TextView) findViewById(R.id.interface_edit_textview);// 保存按钮
		mAvatarAdd = (ImageView) findViewById(R.id.register_avatar_add);// 头像
		mCompanyName = (EditText) findViewById(R.id.redact_personal_data_company_name);// 企业名称
		mName = (EditText) findViewById(R.id.redact_personal_data_name);// 真实名
		mAge = (EditText) findViewById(R.id.redact_personal_data_age);// 年龄
		mPhone = (TextView) findViewById(R.id.redact_personal_data_phone);// 电话
		mSign = (EditText) findViewById(R.id.redact_personal_data_sign);// 签名
		mChoice =(Button) findViewById(R.id.redact_personal_data_company_choice);
		// The suffix is the current thread's running time in milliseconds from SystemClock, giving
		// a name such as tmp_pic_1234.jpg in the external storage root.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
	}
	
	private void initDatas()
	{
		ContactPreferenceManager manager = ContactPreferenceManager.getInstance(this);// 单例模式获取偏好
		userid = manager.getmUserid();
		mInterfaceName.setText("编辑资料");
		mSave.setText("保存");
		// Example: user 42 gives getinfo?userid=42.
		get_url =get_url+ "?userid=" + userid;
		
		get_http = new GetJsonHttp(get_url, handler, this);// 发GET请求
		get_http.start();
	}
	
	private void initEvent()
	{
		mTitleBack.setOnClickListener(this);// 返回
		mChoice.setOnClickListener(this);
		mAvatarAdd.setOnClickListener(this);// 点击跳转至相册
		mSave.setOnClickListener(this);// 保存
	}
	
	@Override
	public void onClick(View view) 
	{
		if (view == mTitleBack) 
		{
			finish();// 返回
		} 
		else if(mAvatarAdd == view)
		{
			Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
			galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			// The gallery's crop step writes its result to this file, which onActivityResult then
			// decodes.
			galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(sdcardTempFile));// MediaStore.EXTRA_OUTPUT输出的变量
			galleryIntent.putExtra("crop", "true");// 设置允许编辑
			galleryIntent.putExtra("aspectX", 1);// 宽比例
			galleryIntent.putExtra("aspectY", 1);// 高比例
			galleryIntent.putExtra("outputX", crop);
			galleryIntent.putExtra("outputY", crop);
			startActivityForResult(galleryIntent, 100);
		}
		else if(view == mSave)
		{
			// 获取修改后的值
			comName_new = mCompanyName.getText().toString();
			nickName_new = mName.getText().toString();
			String age_input = mAge.getText().toString();
			// An empty age leaves age_new as it was, and age is added to the body only when the
			// box is non-empty.
			if (!age_input.equals("")) {
				age_new = Integer.valueOf(age_input);
			}
			sign_new = mSign.getText().toString();
			// The fields start empty, with the current values shown only as hints. So nothing is
			// sent when every box is empty and the type is unchanged.
			if (comName_new.equals("")
					&& nickName_new.equals("")
					&& age_input.equals("")
					&& role_new == role
					&& sign_new.equals("")) {
				Toast.makeText(RedactActivity.this, "您并未更改任何信息", Toast.LENGTH_SHORT).show();
			}else {
				String str;
				StringBuffer sb = new StringBuffer();
				// Example: for user 42, entering only age 30 and changing the type to 1 gives
				// userid=42&age=30&role_type=1.
				str = "userid=" + userid;
				sb.append(str);
				if (!comName_new.equals("")) {
					// Text values go through PersonalRedactActivity.encodeParam before being
					// joined; numbers are appended as they are.
					str = "&companyname=" + PersonalRedactActivity.encodeParam(comName_new);
					sb.append(str);
				}
				if (!nickName_new.equals("")) {
					str = "&nickname=" + PersonalRedactActivity.encodeParam(nickName_new);
					sb.append(str);
				}
				if (!age_input.equals("")) {
					str = "&age=" + age_new;
					sb.append(str);
				}
				if (role_new != role) {
					str = "&role_type=" + role_new;
					sb.append(str);
				}
				if (!sign_new.equals("")) {
					str = "&remark=" + PersonalRedactActivity.encodeParam(sign_new);
					sb.append(str);
				}
				
				String content = sb.toString();
				post_http = new PostJsonHttp(url, handler, content, this);// 发POST请求
				post_http.start();
				// The button shows the pending state. Only a successful reply ends the screen.
				mSave.setText("保存中");
			}
		}
		else if(view == mChoice)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setItems(Type, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					 // 获取选择结果  
					role_new = which;
					mChoice.setText(Type[which]);
				}
			});
			dialog.show();
		}
	}
	/**
	 * Created on the main thread with the activity, so every view and Toast call in it runs there.
	 */
	Handler handler =new Handler()
	{
	@Override
	public void handleMessage(Message msg)
	{
		String json = msg.getData().getString("json");// 获取json返回值
		Gson gson = new Gson();
		switch (msg.what) {
		case 0:// GET后的返回数据处理
			// A reply counts as good when it parses and has no display field. Otherwise the page
			// stays with empty hints and shows nothing.
			CommonalityBackBeen error = gson.fromJson(json, CommonalityBackBeen.class);
			if(error != null && error.getDisplay() == null)
			setView(json);
			break;
		case 1:// POST后的返回数据处理
			CommonalityBackBeen result = gson.fromJson(json, CommonalityBackBeen.class);
			// Success is judged the same way as for the GET; on failure no message is shown and
			// the screen stays open.
			if(result != null && result.getDisplay() == null)
			{
				Toast.makeText(RedactActivity.this, "信息修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case 2:// 上传头像处理
			Toast.makeText(RedactActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
			// 删除缓存中的旧头像，使新头像能重新加载
			File file ;
			// Falls back to internal files storage when no external cache directory is available.
			if (getExternalCacheDir() == null) 
				{ file = getFilesDir();} 
			else { file = getExternalCacheDir(); }
			// 缓存中的头像文件名
			file = new File(file, "icon_"+userid);
			if (file.exists()) 
			{
				AboutImage bm = new AboutImage(RedactActivity.this);
				bm.deleteFile(file);// 根据传进去的file参数删除对应的文件
			}
			break;
		}
	}
	
	private void setView(String json)									// 接口返回数据处理
	{
		Gson gson = new Gson();
		PersonalDataInfo data = gson.fromJson(json, PersonalDataInfo.class);// 拿出对应的返回接口数据
		// Replaces the id read from preferences with the server's id; later saves and uploads use
		// this value.
		RedactActivity.this.userid = data.getId();						// 用户iD
		// 变量获得返回值
		String name = data.getNickname();								// 昵称
		String icon = data.getHeadingUrl();								// 头像
		String comname = data.getCompanyname();							// 公司名称
		role = data.getRole_type();										// 公司类型
		// Resetting role_new to the loaded role means save sends role_type only after a new choice
		// in the dialog.
		role_new = role;
		age = data.getAge();											// 年龄
		String phone = data.getPassport();								// 电话
		String sign = data.getRemark();									// 个性签名
		head_icon = "http://river.example/RiverService/" + icon;			// 头像图片Url
		if (!icon.equals("")) 											// 图片异步加载，缓存处理
		{
			// 当头像的返回值不为空，设置获取头像
			mAvatarAdd.setTag("http://river.example/RiverService/" + icon);// 设置ImageView的TAG为目标头像的URL
			AboutImage about = new AboutImage("icon_" + userid,"http://river.example/RiverService/" + icon, RedactActivity.this, handler, mAvatarAdd);// 创建一个处理头像图片的网络加载类对象
			about.saveOrFindBitmap();// 执行找图片和保存图片的方法
		}
		// Current values go in as hints, not text, so unedited fields read as empty on save and
		// are left out of the body.
		mCompanyName.setHint(comname);
		// role indexes Type directly, so it must be 0 to 2.
		mChoice.setText(Type[role]);
		mName.setHint(name);
		mAge.setHint(age + "");
		// Phone is a plain TextView and is never part of the save body.
		mPhone.setText(phone);
		mSign.setHint(sign);
	}
	
	
	};


}
