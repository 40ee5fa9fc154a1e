/*
 * Renders each row of a chat history list from the chat SDK conversation with the partner named by
 * the hosting ChatActivity. For each position it reads the conversation message at that index and
 * picks a layout by direction (received or sent) and type (text or voice). Text rows are inflated
 * anew on every call. Voice rows reuse a recycled view when it holds the expected layout and cache
 * their lookups in a ViewHolder. Voice bubble width comes from the Recorder item at the same
 * position, so the conversation and the adapter's list are read by a shared index.
 */
package com.sk.friends;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zenravik.contacts.ChatActivity;
import com.zenravik.contacts.R;

import java.util.List;

public class ChatRecordAdapter extends ArrayAdapter<ChatActivity.Recorder> {

	private LayoutInflater mInflater;
	/**
	 * Lower bound of a voice bubble's width: 25% of the screen width in pixels, set once in the
	 * constructor.
	 */
	private int mMinItenWidth;
	/**
	 * Width scale for voice bubbles: 70% of the screen width, spread over 60 seconds of recording
	 * in getView.
	 */
	private int mMaxItenWidth;

	EMConversation conversation;
	TextView textviewname;
	TextView textviewcontent;

	public ChatRecordAdapter(Context context, List<ChatActivity.Recorder> datas) {
		super(context, -1, datas);
		mInflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		// On a 1080-px-wide screen this gives 756 for the maximum and 270 for the minimum.
		mMaxItenWidth = (int) (outMetrics.widthPixels * 0.7f);
		mMinItenWidth = (int) (outMetrics.widthPixels * 0.25f);

	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		// The context passed to the constructor must be a ChatActivity, or this cast throws.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(((ChatActivity) getContext()).toChatUsername);

		// The row's position indexes both this message list and getItem, so the two must hold the
		// same number of entries in the same order.
		EMMessage message = conversation.getAllMessages().get(position);
		// Null for any non-text message; it is only read inside the TXT branches below.
		TextMessageBody txtbody = message.getType() == EMMessage.Type.TXT ? (TextMessageBody) message.getBody() : null;

		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.getType() == EMMessage.Type.TXT) {
				// Text rows ignore convertview and inflate a new view on every call.
				convertview = mInflater.inflate(R.layout.chat_receive_text,
						null);
				if (textviewname != null) {
					textviewname.setText(message.getFrom());
				}
				textviewcontent = (TextView) convertview
						.findViewById(R.id.chat_receive_textcontent);
				textviewcontent.setText(txtbody.getMessage());
			} else if (message.getType() == EMMessage.Type.VOICE) {
				ViewHolder holder = null;
				// A recycled view may be a text row or the other voice layout, so the time field's
				// presence confirms the layout and its tag holder before reuse.
				if (convertview == null || convertview.findViewById(R.id.friend_chat_time) == null) {
					holder = new ViewHolder();
					convertview = mInflater.inflate(R.layout.chatlist, parent,
							false);
					holder.seconds = (TextView) convertview
							.findViewById(R.id.friend_chat_time);
					holder.length = convertview
							.findViewById(R.id.friend_chat_leftrecorder_lenth);
					convertview.setTag(holder);

				} else {
					holder = (ViewHolder) convertview.getTag();
				}

				// Shows the duration rounded to whole seconds with a double quote as the seconds
				// mark, e.g. 3.6 becomes 4".
				holder.seconds.setText(Math.round(getItem(position).time)
						+ "\"");
				ViewGroup.LayoutParams lp = holder.length.getLayoutParams();
				// Width is min + max/60 × seconds; on a 1080-px screen a 30 s clip gives 270 +
				// 12.6 × 30 = 648 px.
				lp.width = (int) (mMinItenWidth + mMaxItenWidth / 60f
						* getItem(position).time);

			}
		} else if (message.direct == EMMessage.Direct.SEND) {
			if (message.getType() == EMMessage.Type.TXT) {
				convertview = mInflater.inflate(R.layout.chat_send_text, null);
				textviewcontent = (TextView) convertview
						.findViewById(R.id.chat_send_text);
				textviewcontent.setText(txtbody.getMessage());
			} else if (message.getType() == EMMessage.Type.VOICE) {
				ViewHolder holder = null;
				// Same reuse check as the receive branch, keyed on the send-side time field.
				if (convertview == null || convertview.findViewById(R.id.friend_chat_receve_time) == null) {
					holder = new ViewHolder();
					convertview = mInflater.inflate(
							R.layout.chat_recive_voice, parent, false);
					holder.seconds = (TextView) convertview
							.findViewById(R.id.friend_chat_receve_time);
					holder.length = convertview
							.findViewById(R.id.friend_chat_receve_voice_lenth);
					convertview.setTag(holder);
				} else {
					holder = (ViewHolder) convertview.getTag();
				}

				holder.seconds.setText(Math.round(getItem(position).time)
						+ "\"");
				ViewGroup.LayoutParams lp = holder.length.getLayoutParams();
				lp.width = (int) (mMinItenWidth + mMaxItenWidth / 60f
						* getItem(position).time);

			}

		}

		// Messages that are neither text nor voice return convertview exactly as passed in.
		return convertview;
	}

	/**
	 * Caches the duration label and the bar whose width tracks recording length, stored as the tag
	 * of each voice row.
	 */
	private class ViewHolder {
		TextView seconds;
		View length;
	}

}
