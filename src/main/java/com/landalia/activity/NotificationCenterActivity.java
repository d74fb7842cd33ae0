/*
 * Shows one message passed in the intent, either a system notice or a feedback message, filling
 * the title, time and content views. When both extras are present the system notice wins. The
 * notice's time is formatted with ConvertTimeByLong and the feedback's with ConvertDateByLong.
 * With neither extra, the views keep their layout text.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.rendador.FeedBackMessage;
import com.rendador.SystemMesgCenter;
import com.dranovio.ieye.R;

public class NotificationCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private TextView tx_title, tx_time, tx_content;
	private SystemMesgCenter systemMesgCenter; // 通知数据
	private FeedBackMessage feedBackMessage; // 留言反馈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		systemMesgCenter = (SystemMesgCenter) getIntent()
				.getSerializableExtra("systemMesgCenter");
		feedBackMessage = (FeedBackMessage) getIntent().getSerializableExtra(
				"feedBackMessage");
		initUI();
	}

	private void initUI() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_time = (TextView) findViewById(R.id.tx_time);
		tx_content = (TextView) findViewById(R.id.tx_content);
		iv_back.setOnClickListener(this);
		if (systemMesgCenter != null) {
			tx_title.setText(systemMesgCenter.getTitle());
			tx_time.setText(Utils.ConvertTimeByLong(systemMesgCenter
					.getRecieveTime()));
			tx_content.setText(systemMesgCenter.getContent());
		} else if (feedBackMessage != null) {
			tx_title.setText(feedBackMessage.getTitle());
			tx_time.setText(Utils.ConvertDateByLong(feedBackMessage
					.getRecieveTime()));
			tx_content.setText(feedBackMessage.getContent());
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back icon is registered with this listener, so it is the only click handled.
		if (id == R.id.iv_back) {
			finish();
		}

	}
	@Override
	public int getActivityInfo_2() {
		return 118;
	}
}
