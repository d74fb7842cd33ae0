/*
 * Displays an invite link taken from the launching intent and lets the user copy it or share it
 * through WeChat, LINE or the system share sheet. onCreate reads the "result" extra before initUI,
 * which fills the link text from it, and then creates the WeChat API handle that shareWechat uses.
 * All taps go to onClick, which picks the action by view id. The device language decides, in both
 * initUI and onClick, whether the main share row means WeChat or LINE.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.GetInviteCodeResult;
import com.p2p.core.utils.MobileStatUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdPartyCallback;
import com.valtano.ThirdPartyType;
import com.valtano.share.ThirdPartyShareFactory;
import com.dranovio.ieye.R;

public class SocialToolShareActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;
    private TextView tx_link, tx_share;
    private ImageView back_btn, iv_share;
    private RelativeLayout rl_share, rl_social_tools;
    private Button bt_copy_link;
    /**
     * Invite data passed in as the "result" extra; the shown link and the system share text both
     * come from its share link.
     */
    private GetInviteCodeResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_tool_share);
        context = this;
        // The launching intent must carry this extra, because initUI calls getShareLink on it
        // right away.
        result = (GetInviteCodeResult) getIntent().getSerializableExtra(
                "result");
        initUI();
        // Created after initUI; only shareWechat uses it, and that runs only from a later click,
        // so the handle exists by then.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

    }

    private void initUI() {
        tx_link = findViewById(R.id.tx_link);
        back_btn = findViewById(R.id.back_btn);
        bt_copy_link = findViewById(R.id.bt_copy_link);
        rl_share = findViewById(R.id.rl_share);
        rl_social_tools = findViewById(R.id.rl_social_tools);
        iv_share = findViewById(R.id.iv_share);
        tx_share = findViewById(R.id.tx_share);
        tx_link.setText(result.getShareLink());
        back_btn.setOnClickListener(this);
        bt_copy_link.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_social_tools.setOnClickListener(this);
        // The same isZh check in onClick picks the action, so the icon and label here match what
        // the rl_share tap does.
        if (Utils.isZh(context)) {
            iv_share.setBackground(getResources().getDrawable(R.drawable.selector_social_tools));
            tx_share.setText(R.string.wechat_share);
        } else {
            iv_share.setBackground(getResources().getDrawable(R.drawable.selector_line));
            tx_share.setText(R.string.line_share);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_copy_link:
                MobileStatUtils.onEvent(context,"link_share","Link Share");
                // Copies the shown text, trimmed, not result's link directly.
                Utils.setClipboard(tx_link.getText().toString()
                        .trim());
                // The button then stays in this copied look, with new text, background and color,
                // for as long as the activity lives.
                bt_copy_link.setText(getResources().getText(
                        R.string.copy_success));
                T.showShort(
                        context, R.string.copy_success);
                bt_copy_link
                        .setBackgroundResource(R.drawable.bt_click_blue);
                bt_copy_link.setTextColor(getResources().getColor(
                        R.color.white));
                break;
            case R.id.rl_share:
                if (Utils.isZh(context)) { //跳转到邀请好友-微信分享
                    MobileStatUtils.onEvent(context,"wx_share","WeChat Share");
                    // Returns before building any request when WeChat is missing, so shareWechat
                    // only runs with the app present.
                    if (!Utils.isWeixinAvilible(context)) {
                        T.showShort(
                                context,R.string.wechat_not_install);
                        return;
                    }
                    shareWechat(tx_link.getText().toString().trim());
                } else { //跳转到邀请好友-line分享
                    // The LINE check and the share factory both use the application context
                    // MyApp.app instead of this activity.
                    if (Utils.isLineAvilible(MyApp.app)) {
                        String mText = tx_link.getText().toString().trim();
                        ThirdPartyShareFactory shareFactory = new ThirdPartyShareFactory(MyApp.app, ThirdPartyType.LINE);
                        shareFactory.onShareText(mText, new ThirdPartyCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    } else {
                        // The LINE name string fills both placeholders of the app_dont_install
                        // format.
                        T.showShort(this, String.format(getResources().getString(R.string.app_dont_install), getResources().getString(R.string.share_to_line), getResources().getString(R.string.share_to_line)));
                    }
                }
                break;
            case R.id.rl_social_tools:
                // Hands the raw share link to any app that accepts plain text, through Android's
                // chooser.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, result.getShareLink());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "share"));
                break;
            default:
                break;
        }
    }


    private IWXAPI api;

    /**
     * 微信分享
     *
     * @param link
     */
    private void shareWechat(String link) {
        // Builds a webpage message with the link as its URL, a title from resources and the
        // launcher icon as thumbnail bytes, then sends it through the api handle set in onCreate.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.share_title);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        api.sendReq(req);

    }

    @Override
    public  int getActivityInfo_2() {
        // Fixed value returned to the BaseActivity override.
        return 138;
    }
}
