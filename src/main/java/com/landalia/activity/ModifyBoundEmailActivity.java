/*
 * Collects the alarm e-mail address and sender password, resolves the SMTP server, port and
 * encryption from a matching Email.SERVICES entry or from typed fields, and sends them to the
 * camera with setAlarmEmailWithSMTP. The answer comes back as a broadcast. The ACK action's codes
 * only lead to toasts. The RET action with a result other than -1 builds an AlarmEmailResult from
 * the values save() stored in fields and returns it with result code 3. So save() must have run
 * before a success reply arrives.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.landalia.entity.AlarmEmailResult;
import com.landalia.entity.Email;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;

/**
 * Binds the camera's alarm e-mail: the address (with the chosen service's ending, or any address
 * and SMTP server when "isManualSet"), and the sender password. Result 3 carries the new
 * AlarmEmailResult.
 */
public class ModifyBoundEmailActivity extends Activity {
    private Contact contact;
    private AlarmEmailResult old;
    /**
     * Fixed ending appended to the typed text; when null, the user types the whole address.
     */
    private String emailEnd;
    private boolean manual;
    private EditText address, password, smtp, port;
    /**
     * Set by save() and read by the receiver on success, because the reply itself carries none of
     * these values.
     */
    private String email, server;
    private int portValue, encrypt;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dranovio.ieye.ACK_RET_SET_ALARM_EMAIL".equals(intent.getAction())) {
                int ack = intent.getIntExtra("result", -1);
                // 9999 shows a password error, 9996 a permission error, and 9997 shows nothing;
                // any other code, including -1 when the extra is missing, shows a network error.
                if (ack == 9999) {
                    T.showShort(context, R.string.password_error);
                } else if (ack == 9996) {
                    T.showShort(context, R.string.insufficient_permissions);
                } else if (ack != 9997) {
                    T.showShort(context, R.string.net_error);
                }
            } else if (intent.getIntExtra("result", -1) == -1) {
                T.showShort(context, R.string.operator_error);
            } else {
                // Carries over the previous result's manual-set support as 1, or 0 when there was
                // no previous result.
                int reserve = old != null && old.isSupportManual() ? 1 : 0;
                // The SMTP array holds the server, the sender (the same as the receiving address)
                // and the password read from the field at reply time.
                AlarmEmailResult bound = new AlarmEmailResult(0x06, email,
                        new String[]{server, email, password.getText().toString()}, portValue, encrypt, reserve);
                Intent data = new Intent();
                data.putExtra("alarmEmailResult", bound);
                ModifyBoundEmailActivity.this.setResult(3, data);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bound_email);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        old = (AlarmEmailResult) getIntent().getSerializableExtra("alarmEmailResult");
        emailEnd = getIntent().getStringExtra("emailEnd");
        manual = getIntent().getBooleanExtra("isManualSet", false);
        address = findViewById(R.id.bind_email_address);
        password = findViewById(R.id.bind_email_pwd);
        smtp = findViewById(R.id.bind_email_smtp);
        port = findViewById(R.id.bind_email_port);
        ((TextView) findViewById(R.id.bind_email_end)).setText(emailEnd == null ? "" : emailEnd);
        if (!manual) {
            smtp.setVisibility(View.GONE);
            port.setVisibility(View.GONE);
        }
        // Prefilled only without a fixed ending, since a full stored address plus the ending would
        // repeat the domain.
        if (emailEnd == null && old != null && old.isBound()) {
            address.setText(old.getReceiveEmail());
        }
        IntentFilter filter = new IntentFilter("com.dranovio.ieye.RET_SET_ALARM_EMAIL");
        filter.addAction("com.dranovio.ieye.ACK_RET_SET_ALARM_EMAIL");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bind_email_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The trimmed typed text followed by the ending, if any; this full address is what is
        // checked and sent.
        email = address.getText().toString().trim() + (emailEnd == null ? "" : emailEnd);
        String[] service = null;
        // Keeps the last entry whose first element ends the address, so a later matching entry
        // wins over an earlier one.
        for (String[] s : Email.SERVICES) {
            if (email.endsWith(s[0])) {
                service = s;
            }
        }
        // An empty password is rejected with the same format message as a bad address.
        if (!Utils.isEmail(email) || TextUtils.isEmpty(password.getText())) {
            T.showShort(this, R.string.email_format_error);
            return;
        }
        // Manual mode or an unknown domain takes the typed server and port; an unparsable port
        // becomes 0 and is rejected just below.
        if (manual || service == null) {
            server = smtp.getText().toString().trim();
            try {
                portValue = Integer.parseInt(port.getText().toString().trim());
            } catch (NumberFormatException e) {
                portValue = 0;
            }
            encrypt = 1;
            if (TextUtils.isEmpty(server) || portValue <= 0) {
                T.showShort(this, R.string.email_format_error);
                return;
            }
        } else {
            // Entry layout as used here: index 1 the server, 2 the port and 3 the encryption, both
            // parsed as integers.
            server = service[1];
            portValue = Integer.parseInt(service[2]);
            encrypt = Integer.parseInt(service[3]);
        }
        // The address is passed as both receiver and sender; encryption is narrowed to a byte.
        P2PHandler.getInstance().setAlarmEmailWithSMTP(contact.getRealContactID(), contact.getPassword(), (byte) 0x01, email,
                portValue, server, email, password.getText().toString(), "", "", (byte) encrypt, (byte) 0, 0, contact.getDeviceIp());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
