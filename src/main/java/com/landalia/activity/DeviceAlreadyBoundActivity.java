/*
 * Shows the notice for an already-bound device: reads scanned QR data from the launching intent,
 * shows its device ID if present, and closes on back.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.QRcodeScanNetworkMode;
import com.dranovio.ieye.R;

/**
 * 已经被绑定的设备提示页面
 */

public class DeviceAlreadyBoundActivity extends BaseActivity {
	private ImageView back_btn;
	private TextView tx_deviceid;
	private QRcodeScanNetworkMode qRcodeScanNetworkMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_already_bound);
		// The extra may be missing, so this can be null.
		qRcodeScanNetworkMode = (QRcodeScanNetworkMode) this.getIntent().getSerializableExtra("qRcodeScanNetworkMode");
		back_btn = (ImageView) findViewById(R.id.back_btn);
		tx_deviceid = (TextView) findViewById(R.id.tx_deviceid);

		if (qRcodeScanNetworkMode != null) {
			// A null or empty ID keeps the layout's default text.
			if (!TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID())) {
				tx_deviceid.setText(getResources().getString(R.string.device_id) + ":" + qRcodeScanNetworkMode.getDeviceID());
			}

		}

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes this screen, going back to the previous one.
				finish();
			}
		});

	}

	/**
	 * Overrides the BaseActivity hook with the fixed value 119.
	 */
	@Override
	public int getActivityInfo_2() {
		return 119;
	}

}
