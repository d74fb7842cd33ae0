/*
 * Shows a QR code for the share link in an invite-code result passed in the launching intent, and
 * lets the user ask for a fresh code. onCreate reads the result, contact and permission extras and
 * then calls initUI, which draws the first QR from that result. Tapping refresh dims the QR, spins
 * the refresh icon and calls getInviteCode. Its callback stops the spin and, on code "0", stores
 * the new result and redraws the QR at the same size. Other replies either broadcast an app-wide
 * action and close the screen, or show a toast.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.jwsd.libzxing.QRCodeManager;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

public class FaceToFaceShareActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView back_btn;
    private ImageView iv_qrcode;
    private TextView tx_unkown_operate;
    private TextView tx_scan_code;
    private Contact contact;
    Bitmap bitmap;
    private ImageView iv_refresh;
    private String permission = null;
    /**
     * Side length in pixels of the square QR, set once in initUI and reused for refreshed codes so
     * the image keeps its size.
     */
    int width;
    /**
     * Latest invite-code result, replaced on each successful refresh so it matches the QR on
     * screen.
     */
    private GetInviteCodeResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_share);
        context = this;
        // The extras must be read before initUI, because initUI calls getShareLink on this result
        // straight away.
        result = (GetInviteCodeResult) getIntent().getSerializableExtra("result");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        permission = (String) getIntent().getSerializableExtra("permission");
        initUI();
    }

    private void initUI() {
        tx_unkown_operate = (TextView) findViewById(R.id.tx_unkown_operate);
        tx_scan_code = (TextView) findViewById(R.id.tx_scan_code);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        back_btn.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        tx_unkown_operate.setOnClickListener(this);
        tx_unkown_operate.setText(Utils.getTwoColorSizeStyleString(getResources().getString(R.string.unkown_operate), getResources().getString(R.string.look_animation_tutorial)));
        tx_scan_code.setText(String.format(getResources().getString(R.string.scan_code_share_device), getResources().getString(com.vallavel.vol.R.string.app_name)));

        // One value is used for both width and height, so the QR bitmap is square.
        width = Utils.dip2px(context, 130);
        bitmap = QRCodeManager.getInstance().createQRCode(result.getShareLink(), width, width);
        iv_qrcode.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_refresh:
                // Half alpha marks the shown code as stale until a successful reply sets it back
                // to full.
                iv_qrcode.setAlpha(0.5f);
                startAnimation();
                // Sends the permission from the intent together with the fixed mode "1".
                getInviteCode(permission, "1");
                break;
            case R.id.tx_unkown_operate:
                Intent intent = new Intent(context, PublicWebViewActivity.class);
                intent.putExtra("url", "http://faq.example/course/");
                startActivity(intent);
                break;
        }
    }

    private void getInviteCode(String permission, final String mode) {
        // fall back to the default permission set when none was passed in
        if (TextUtils.isEmpty(permission)) permission = "61";
        HttpSend.getInstance().getInviteCodeByMode(contact.contactId, permission, mode, new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onStart() {

            }


            @Override
            public void onNext(GetInviteCodeResult result) {
                // The spin stops before any branch, so every reply turns refresh back on,
                // including the toast case that returns early.
                stopAnimation();
                // Results flagged as toast commands only show their message and skip the
                // error-code switch.
                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // The parameter shadows the field, so the qualified name is needed to keep
                        // the new result.
                        FaceToFaceShareActivity.this.result = result;
                        bitmap = QRCodeManager.getInstance().createQRCode(FaceToFaceShareActivity.this.result.getShareLink(), width, width);
                        iv_qrcode.setImageBitmap(null);
                        iv_qrcode.setImageBitmap(bitmap);
                        iv_qrcode.setAlpha(1f);
                        break;
                    // This code broadcasts the SESSION_ID_ERROR action through the application
                    // object and then closes this screen.
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        finish();
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String errorCode, Throwable e) {
                // Failed requests also stop the spin and turn refresh back on, so the user can try
                // again.
                stopAnimation();
                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errorCode));
            }
        });
    }

    RotateAnimation rotate;
    private void startAnimation() {
        // Pivots at the icon's centre and turns 0 to 360 degrees every 2000 ms at a steady linear
        // speed, repeating until stopAnimation clears it.
        rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        iv_refresh.startAnimation(rotate);
        // Clicks are blocked while a request is pending, so a second refresh cannot start until a
        // reply or error arrives.
        iv_refresh.setClickable(false);
    }

    private void stopAnimation() {
        // clearAnimation also removes the pose kept by setFillAfter, so the icon goes back to its
        // resting angle.
        iv_refresh.clearAnimation();
        iv_refresh.setClickable(true);
    }

    /**
     * Returns the fixed value 137 to BaseActivity's hook.
     */
    @Override
    public int getActivityInfo_2() {
        return 137;
    }
}
