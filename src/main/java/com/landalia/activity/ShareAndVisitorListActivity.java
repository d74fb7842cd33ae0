/*
 * Loads the guest list for the device contact passed in the intent, then shows either a
 * visitor-list fragment or a share fragment in one container. onCreate reads the contact, wires
 * the views and starts the request. A successful result with guests drives the progress ring to
 * completion, and the ring's finish listener swaps in the visitor list; a result with no guests
 * opens the share fragment at once. The stored result and current_frag are shared state that the
 * back button and back key read to decide between returning to the list and closing.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.libconfigprogress.ConfigProgress;
import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ProgressListner;
import com.landalia.data.Contact;
import com.landalia.fragment.ShareFrag;
import com.landalia.fragment.VisitorListFrag;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

@Deprecated
public class ShareAndVisitorListActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout layout_title;
    private Contact contact;
    private Context context;
    /**
     * Assigned only when the request returns error code "0", so it stays null on every other path;
     * the progress listener and both back handlers check it before use.
     */
    GetGuestListResult guestListResult;
    GetInviteCodeResult getInviteCodeResult;
    /**
     * Starts at 0, which equals FRAG_VISITOR_LIST, before any fragment has been shown.
     */
    int current_frag;

    ImageView back_btn;
    TextView tx_title;
    public static final int FRAG_VISITOR_LIST = 0;
    public static final int FRAG_SHARE = 1;
    ShareFrag shareFrag;
    VisitorListFrag visitorListFrag;
    ConfigProgressRing view_progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_and_visitor_list);
        context = this;
        // The contact extra is required: getVisitorsList reads contact.contactId without a null
        // check.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        initUI();
        getVisitorsList();
    }

    private void initUI() {
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        tx_title = (TextView) findViewById(R.id.tx_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        view_progress = (ConfigProgressRing) findViewById(R.id.view_progress);

        back_btn.setOnClickListener(this);

        view_progress.setProgressListner(new ProgressListner() {
            @Override
            public void onFinish(ConfigProgress view, int type) {
                // Type 1 matches the setProgress(100, 1) call in the success path, and the null
                // check stops the list from opening without a loaded result.
                if (type == 1 && guestListResult != null) {
                    showVisitorList();
                }
            }

            @Override
            public void onStart(ConfigProgress view) {
                // The duration is set before delegating, so the parent's start logic sees it.
                view.setDuratime(100000);
                super.onStart(view);
            }
        });

    }

    /**
     * A commit after the state is saved is allowed to lose that state, so the fragment is still
     * shown.
     */
    public void replaceFragment(int rid, Fragment fragment) {
        // 得到fragment管理器
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // 替换当前的Fragment
            ft.replace(R.id.fragContainer, fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // A failed transaction is only logged; the previously shown fragment and title stay on
            // screen.
            e.printStackTrace();
        }
    }

    public void showVisitorList() {
        current_frag = FRAG_VISITOR_LIST;
        tx_title.setText(getResources().getString(R.string.share_management));
        // A fresh fragment is built on every call, so it receives the latest guest result and
        // contact through its arguments.
        visitorListFrag = new VisitorListFrag();
        Bundle b = new Bundle();
        b.putSerializable("GetGuestListResult", guestListResult);
        b.putSerializable("contact", contact);
        visitorListFrag.setArguments(b);
        replaceFragment(R.id.fragContainer, visitorListFrag);
    }

    public void showShareDevice() {
        current_frag = FRAG_SHARE;
        tx_title.setText(getResources().getString(R.string.share_to_family));
        Bundle b = new Bundle();
        b.putSerializable("contact", contact);
        b.putSerializable("GetGuestListResult", guestListResult);
        shareFrag = new ShareFrag();
        shareFrag.setArguments(b);
        replaceFragment(R.id.fragContainer, shareFrag);
    }

    private void getVisitorsList() {
        HttpSend.getInstance().getGuestList(contact.contactId, new SubscriberListener<GetGuestListResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(GetGuestListResult guestListResult) {

                // A toast-command result ends the activity before the error code is examined at
                // all.
                if (Utils.isTostCmd(guestListResult)) {
                    T.showLong(context, Utils.GetToastCMDString(guestListResult));
                    finish();
                } else {
                    switch (guestListResult.getError_code()) {
                        case "0":
                            ShareAndVisitorListActivity.this.guestListResult = guestListResult;
                            // With zero guests there is no list to show, so the share fragment
                            // opens directly without running the progress ring.
                            if (guestListResult.getGuestCount() > 0) {
                                // the progress listener shows the visitor list once it finishes
                                view_progress.setProgress(100, 1);
                                view_progress.clear();
                            } else {
                                showShareDevice();
                            }
                            break;
                        // This code raises an app-wide broadcast so other components can react,
                        // then closes this screen.
                        case "10902012":
                            Intent intent = new Intent();
                            intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            finish();
                            break;
                        default:
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, guestListResult.getError_code()));
                            finish();
                    }
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                throwable.printStackTrace();
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, error_code));
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Back from the share fragment returns to the visitor list only if guests exist.
                // For example, with two guests it reloads the list, while with none, or with no
                // result yet, the activity finishes.
                if (current_frag == FRAG_SHARE && guestListResult != null && guestListResult.getGuestList().size() > 0) {
                    showVisitorList();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same rule as the back button. When finishing, it still falls through to
        // super.onKeyDown and returns that result rather than consuming the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (current_frag == FRAG_SHARE && guestListResult != null && guestListResult.getGuestList().size() > 0) {
                showVisitorList();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getActivityInfo_2() {
        return 106;
    }


}
