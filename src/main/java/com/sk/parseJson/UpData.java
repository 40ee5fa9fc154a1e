/*
 * Shows an update prompt and, if the user accepts, downloads an installer file and hands it to the
 * system installer. showUpdateDialog stores the URL and version name that showDownloadDialog and
 * DownloadThread read later. Accepting opens a progress dialog, chooses the target file and starts
 * the thread. The thread streams the response into the file and reports through the handler field
 * with DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_FAIL. progress and cancelUpdate are shared between
 * the download thread and the UI side.
 */
package com.sk.parseJson;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.CommonClass.NetworkAvailable;
import com.zenravik.contacts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新
 * 检测网络，有新版本时弹出更新对话框，下载安装包后交给系统安装
 */
public class UpData {
	private static final int DOWNLOAD = 1;// 下载中
	private static final int DOWNLOAD_FINISH = 2;// 下载完成
	private static final int DOWNLOAD_FAIL = 3;// 下载失败
	private Context mContext;
	private String mUrl;
	private String mName;
	private File mApk;
	/**
	 * Latest percentage from 0 to 100, written by DownloadThread before each DOWNLOAD message and
	 * read by the handler.
	 */
	private int progress;
	/**
	 * Set by the dialog's cancel button and checked before each read. A cancelled download leaves
	 * the loop without sending any message and keeps the partial file.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;

	public UpData(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkAvailable(Context context) {
		// Delegates to NetworkAvailable with the argument, not mContext.
		return NetworkAvailable.isNetworkAvailable(context);
	}

	/**
	 * 显示更新对话框
	 */
	public void showUpdateDialog(int curCode, String curName, int newCode,
			String newName, String url) {
		// Kept for the download dialog title and for DownloadThread, which reads mUrl only after
		// the user confirms.
		mUrl = url;
		mName = newName;
		View view = LayoutInflater.from(mContext).inflate(R.layout.up_dialog_item, null);
		TextView title = (TextView) view.findViewById(R.id.up_dialog_text_title);
		TextView text = (TextView) view.findViewById(R.id.up_dialog_text);
		Button yes = (Button) view.findViewById(R.id.up_dialog_yes);
		Button no = (Button) view.findViewById(R.id.up_dialog_no);
		title.setText("发现新版本");
		text.setText("当前版本：" + curName + "（" + curCode + "）\n最新版本：" + newName
				+ "（" + newCode + "）\n是否现在更新？");
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示下载进度对话框，开始下载
	 */
	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.up_dialog_download, null);
		TextView title = (TextView) view.findViewById(R.id.up_dialog_download_text_title);
		mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
		title.setText("正在下载新版本" + mName);
		mDownloadDialog = new AlertDialog.Builder(mContext).setView(view)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		// Falls back to the internal files directory when getExternalCacheDir returns null. Either
		// way the file is update.apk, and each download overwrites it.
		File dir = mContext.getExternalCacheDir() == null ? mContext.getFilesDir() : mContext.getExternalCacheDir();
		mApk = new File(dir, "update.apk");
		new DownloadThread().start();
	}

	/**
	 * 下载安装包
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// getContentLength is -1 when the server sends no length, which the length > 0
				// check below turns into a progress of 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(mApk);
				byte[] buf = new byte[1024];
				int count = 0;
				while (!cancelUpdate) {
					int num = is.read(buf);
					// A non-positive read means the stream has ended, and that is treated as a
					// finished download.
					if (num <= 0) {
						// 下载完成
						handler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, num);
					count += num;
					// Integer percent, for example count 512000 of length 2048000 gives 51200000 /
					// 2048000 = 25.
					progress = length > 0 ? count * 100 / length : 0;
					// One message is queued per chunk, and the handler shows progress as it is
					// when the message is handled, not when it was sent.
					handler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWNLOAD_FAIL);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Handler() binds to the looper of the thread that builds UpData, so UpData must be
	 * constructed on the UI thread for the dialog and view calls below.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 安装下载好的安装包
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApk), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets the install screen start even when mContext is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
