/*
 * Shows a QR code and a share link that invite another user to a device with the permissions
 * chosen earlier. initData reads the contact and permission list from the arguments and at once
 * requests an invite code; analyzeData turns the permission switches into the permission string
 * sent with each request. A successful getInviteCode response stores shareLink, draws it as a QR
 * bitmap in qrcode_iv and can also open the system share chooser. Tapping the invalid-code area
 * asks for a new code while the image is dimmed and the refresh icon spins. The share button sends
 * the stored link, or fetches one first when none is stored yet.
 */
package com.landalia.activity.sharedevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.MyApp;
import com.landalia.utils.QrcodeWithNoStrideUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.permission.VisitorPermission;
import com.dranovio.ieye.R;

import java.util.List;

public class QrcodeShareFragment extends BaseFragment {
    private static final String TAG = "QrcodeShareFragment";
    private Activity activity;
    private ImageView qrcode_iv;
    private LinearLayout invalid_qrcode_ll;
    private View view;
    private Contact contact;
    private List<PermissionItem> permissionItems;
    private ImageView share_refresh_iv;
    private Animation operationAnim;
    //分享的链接
    private String shareLink;
    //二维码图片
    private Bitmap bitmap;
    private Button shareLinkTv;
    private TextView qrcode_tip_tv;
    /**
     * Kept from getArguments in initData, where the "contact" and "permissionItem" entries are
     * read.
     */
    private Bundle arguments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_qrcode, container, false);
        initView();
        initData();
        return view;
    }

    private void initData() {
        qrcode_tip_tv.setText(getResources().getString(R.string.qrcode_add_tip1)+"\n"+getResources().getString(R.string.qrcode_add_tip2));
        //默认加载二维码
        arguments = getArguments();
        contact = (Contact) arguments.getSerializable("contact");
        permissionItems = (List<PermissionItem>) arguments.getSerializable("permissionItem");
        Log.d(TAG, "mContact = " + (contact == null) + ",items = " + (permissionItems == null));
        // First load: mode "1", no share chooser, and isFirstPage false, so the bitmap is set
        // without resetting the alpha.
        getInviteCode(analyzeData(), "1", false, false);

        operationAnim = AnimationUtils.loadAnimation(activity, R.anim.set_rotate_refresh);
        LinearInterpolator lin = new LinearInterpolator();
        operationAnim.setInterpolator(lin);

        invalid_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes isFirstPage true so that success sets the alpha back to 1 after the 0.5
                // dimming below.
                getInviteCode(analyzeData(), "1", false, true);
                qrcode_iv.setAlpha(0.5f);
                refreshLoad();
            }
        });

        shareLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToThirdPart();
            }
        });
    }

    /**
     * A repeat count of 1 plays the rotation twice per tap. An animation that has already run is
     * cleared before it is started again.
     */
    private void refreshLoad() {

        if (operationAnim != null && share_refresh_iv != null) {
            if (operationAnim.hasStarted()) {
                // 动画已开始过，先清除再重新播放
                share_refresh_iv.clearAnimation();
                operationAnim.setRepeatCount(1);
                share_refresh_iv.startAnimation(operationAnim);
            } else {
                // 当前未播放，进入方法就播放动画
                operationAnim.setRepeatCount(1);
                share_refresh_iv.startAnimation(operationAnim);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh rotation so it does not keep running after the fragment is destroyed.
        if (share_refresh_iv != null && operationAnim != null) {
            share_refresh_iv.clearAnimation();
        }
    }

    private void shareToThirdPart() {
        // shareLink stays null until a request succeeds. In that case a request with isShare true
        // is made instead, and its success calls this method again with the link now set.
        if (!TextUtils.isEmpty(shareLink)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
            shareIntent.setType("text/plain");

            //设置分享列表的标题，并且每次都显示分享列表
            startActivity(Intent.createChooser(shareIntent, "share"));
        } else {
            getInviteCode(analyzeData(), "1", true, false);
        }
    }

    /**
     * Builds the permission string for the request. Example: with permission management on, a
     * non-zero add type and every switch off, the permission value is 0, so "61" is sent; with an
     * empty list, the value of the VisitorPermission built from 5L is sent unchanged.
     */
    private String analyzeData() {

        // Only contacts with permission management on and a non-zero add type get a computed
        // value; all others get the fixed "61".
        if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
            VisitorPermission p = new VisitorPermission(5L);
            if (permissionItems.size() > 0) {
                for (int i = 0; i < permissionItems.size(); i++) {
                    PermissionItem permissionItem = permissionItems.get(i);
                    // Each item sets one permission bit by its index to its switch state, on top
                    // of the starting value.
                    p.setItemPermission(permissionItem.getPeimissionIndex(), permissionItem.getSwitchState());
                }
                if (0 == p.getPermission()) {
                    return "61";
                }
            }
            return String.valueOf(p.getPermission());
        } else {
            return "61";
        }
    }

    /**
     * 获取二维码
     */
    private void getInviteCode(String permission, String mode) {
        getInviteCode(permission, mode, false, false);

    }

    private void getInviteCode(String permission, String mode, boolean isShare, final boolean isFirstPage) {

        Log.d(TAG, "getInviteCode permission = " + permission + ",mode = " + mode + ",share = " + isShare + ",refresh = " + isFirstPage);
        String mPermission_str;
        // An empty permission string falls back to the same "61" used by analyzeData.
        if (TextUtils.isEmpty(permission)) {
            mPermission_str = 61 + "";
        } else {
            mPermission_str = permission;
        }
        HttpSend.getInstance().getInviteCodeByMode(contact.contactId, mPermission_str, mode, new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onStart() {
                // showLoadingDialog and dialog come from BaseFragment. The call passes a timeout
                // listener that shows a toast, an empty cancel listener and 30 * 1000L ms, which
                // is 30 seconds.
                showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
                     @Override public void onTimeOut() {
                     T.showShort(activity, R.string.other_was_checking);
                     }
                     }, new NormalDialog.OnCustomCancelListner() {
                     @Override public void onCancle(int requestCode) {

                     }
                     }, 30 * 1000L);
            }

            @Override
            public void onNext(GetInviteCodeResult getInviteCodeResult) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                if (Utils.isTostCmd(getInviteCodeResult)) {
                    T.showLong(activity, Utils.GetToastCMDString(getInviteCodeResult));
                    return;
                }
                switch (getInviteCodeResult.getError_code()) {
                    case "0":
                        // Stops before using the activity for dip2px and the views when it has
                        // gone or is finishing.
                        if (activity == null || activity.isFinishing()) {

                            return;
                        }
                        // The QR bitmap is a square 265 dp wide, converted to pixels for this
                        // screen's density.
                        int squareSize = Utils.dip2px(activity, 265.0f);
                        shareLink = getInviteCodeResult.getShareLink();
                        Log.d(TAG, "getInviteCodeByMode shareLink = " + shareLink);
                        if (shareLink != null) {
                            // The chooser opens before the bitmap is built; the QR image is still
                            // updated afterwards.
                            if (isShare) {
                                shareToThirdPart();
                            }
                            bitmap = QrcodeWithNoStrideUtil.createQRCode(shareLink, squareSize, squareSize);
                            if (isFirstPage) {
                                // After a refresh the image is cleared, then set, and its full
                                // opacity is restored.
                                qrcode_iv.setImageBitmap(null);
                                qrcode_iv.setImageBitmap(bitmap);
                                qrcode_iv.setAlpha(1f);
                            } else {
                                qrcode_iv.setImageBitmap(bitmap);
                            }
                        }
                        break;
                    // Handled as in the account sharing screen: the session error is broadcast and
                    // the host activity closes.
                    case "10902012":
                        Intent intent1 = new Intent();
                        intent1.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent1);
                        getActivity().finish();
                        break;
                    default:
                        T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, getInviteCodeResult.getError_code()));
                }
            }

            @Override
            public void onError(String e, Throwable ex) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, e));
            }
        });
    }

    private void initView() {
        qrcode_iv = view.findViewById(R.id.qrcode_iv);
        invalid_qrcode_ll = view.findViewById(R.id.invalid_qrcode_ll);
        shareLinkTv = view.findViewById(R.id.send_share_link);
        share_refresh_iv = view.findViewById(R.id.share_refresh_iv);
        qrcode_tip_tv = view.findViewById(R.id.qrcode_tip_tv);
    }
}
