/*
 * Shows one of three web pages chosen by the PAGE_TYPE extra: a prompt to change the device
 * password, a success page or a failure page. Each type gets its own title and bottom-button text.
 * A CommWebView loads the page URL with a language added, a progress bar tracks loading, and the
 * bottom button appears only when the finished page's URL ends in "#last". Pressing that button
 * returns the page type as the activity result and closes the screen. The back key walks the web
 * history or follows the back rule in backOptioner, and a refresh control in the title bar reloads
 * the page. The WebView is paused, resumed and released along with the activity.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallavel.elog.ELog;
import com.landalia.CommWebView;
import com.landalia.WebPageListener;
import com.landalia.WebViewCallback;
import com.landalia.data.Contact;
import com.landalia.entity.BackOptioner;
import com.landalia.widget.NormalDialog;
import com.p2p.core.utils.MyUtils;
import com.valtano.share.SharePanel;
import com.dranovio.ieye.R;

/**
 * function 专门用于更改设备密码的H5页面
 */
public class UpdatePwdH5Activity extends BaseActivity
{
    /**
     * Each of the three page URLs goes through MyUtils.addURLLanguage before it is loaded.
     */
    private final static String UPDATE_DEVICE_PWD_UPDATE_URL = "http://faq.vendor.example/upgrade/upgrade.html";
    private final static String UPDATE_DEVICE_PWD_SUCCESS_URL = "http://faq.vendor.example/upgrade/upgradeSuccess.html";
    private final static String UPDATE_DEVICE_PWD_FAIL_URL = "http://faq.vendor.example/upgrade/upgradeFail.html";
    /**
     * Progress value treated as fully loaded, at which point the progress bar is hidden.
     */
    private final static int TOTAL_PROGRESS = 100;
    /**
     * 页面类型,带升级,升级成功,升级失败
     */
    public final static String PAGE_TYPE = "page_type";
    public final static String CONTACT_FLAG = "contact";
    /**
     * These page-type values also serve as the result codes that goToNext passes to setResult.
     */
    public final static int UPDATE_SUCCESS = 3;  //升级成功
    public final static int UPDATE_FAILURE = 2; //升级失败
    public final static int GO_TO_UPDATE = 1;
    private CommWebView webView;
    /**
     * URL loaded when backOptioner's back way is "redirect".
     */
    private String targetUrl = "";
    private String titleText = "";
    private Context mContext;
    private TextView tvTitle;
    private TextView tvRight;
    private ProgressBar progressBar;
    private BackOptioner backOptioner;
    private Button btGoToNext;
    /**
     * Defaults to GO_TO_UPDATE when the intent lacks the extra; initData and goToNext both branch
     * on it.
     */
    int webPageType = GO_TO_UPDATE;
    private Contact contact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_device_pwd_web_layout);
        mContext = this;
        backOptioner = new BackOptioner();
        initView();
        initData();
    }

    private void initView()
    {
        webView = (CommWebView)findViewById(R.id.cwv_webview);
        webView.setNetErrorConfig(CommWebView.NetErrorConfig.DEFAULT_BUTTON);
        progressBar = (ProgressBar)findViewById(R.id.pb_load_progress);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvRight = (TextView)findViewById(R.id.tv_right);
        btGoToNext = (Button)findViewById(R.id.bt_do_it);
        ImageView ivBack = (ImageView)findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UpdatePwdH5Activity.this.finish();
            }
        });

        btGoToNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToNext();
            }
        });
    }

    private void initData()
    {
        // For example, PAGE_TYPE 2 gives the failure title, the add-again button text and the
        // failure URL; an unrecognised value leaves loadUrl empty and keeps the layout's texts.
        webPageType = getIntent().getIntExtra(PAGE_TYPE, GO_TO_UPDATE);
        String loadUrl = "";
        switch (webPageType)
        {
            case GO_TO_UPDATE:
                tvTitle.setText(R.string.go_to_update_pwd_web_title);
                btGoToNext.setText(R.string.update_device_pwd_nowly);
                loadUrl = MyUtils.addURLLanguage(this, UPDATE_DEVICE_PWD_UPDATE_URL);
                break;
            case UPDATE_SUCCESS:
                tvTitle.setText(R.string.update_pwd_success_web_title);
                btGoToNext.setText(R.string.share_device_nowly);
                loadUrl = MyUtils.addURLLanguage(this, UPDATE_DEVICE_PWD_SUCCESS_URL);
                break;
            case UPDATE_FAILURE:
                tvTitle.setText(R.string.update_pwd_failure_web_title);
                btGoToNext.setText(R.string.now_go_to_add_again);
                loadUrl = MyUtils.addURLLanguage(this, UPDATE_DEVICE_PWD_FAIL_URL);
                break;
            default:
                break;
        }
        tvRight.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.selector_update_device_web_refresh_page);
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing unless
        // bounds are set, so they are sized here to the drawable's minimum dimensions.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRight.setCompoundDrawables(drawable, null, null, null);
        tvRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reloadWebUrl();
            }
        });

        // The URL is set before startCallback, and the page listener is attached in the same
        // chain, so every load reports to both.
        webView.setCurWebUrl(loadUrl).startCallback(new WebViewCallback()
        {
            @Override
            public void onStart()
            {
                Log.d("get_url_log", "current_url" + webView.getCurWebUrl());
            }


            @Override
            public void onProgress(int curProgress)
            {
                ELog.hdl("curProgress=" + curProgress);
                if (webView == null) return;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(curProgress);

                // For example, progress 60 shows the bar at 60 percent, and 100 hides it until the
                // next load shows it again.
                if (curProgress == TOTAL_PROGRESS)
                {
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl)
            {
                super.onError(errorCode, description, failingUrl);
                // The bottom button is hidden on a load error so the user cannot continue from an
                // error page.
                btGoToNext.setVisibility(View.GONE);
                ELog.e(errorCode + " \t" + description + "\t" + failingUrl);
            }

            @Override
            public void onPageFinished()
            {
                super.onPageFinished();
            }
        }).setPageListener(new WebPageListener()
        {
            @Override
            public void onPageFinished(String url)
            {
                // A page whose URL ends in "#last" shows the bottom button; any other URL, or an
                // empty or null one, hides it.
                if (!TextUtils.isEmpty(url) && url.endsWith("#last"))
                {
                    btGoToNext.setVisibility(View.VISIBLE);
                }
                else
                {
                    btGoToNext.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The WebView is paused together with the activity, and onResume resumes it again.
        if (webView != null)
        {
            webView.getWebview().onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When web history exists, the back key uses backOptioner's rule if one is set and
        // otherwise steps back one page, and in both cases the event is consumed; with no history
        // the activity finishes and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webView.canGoBack())
            {
                if (!TextUtils.isEmpty(backOptioner.getBackWay()))
                {
                    optionBack();
                }
                else
                {
                    webView.goBack();
                }
                return true;
            }
            else
            {
                finish();
                return false;
            }
        }
        return false;
    }

    private void optionBack()
    {
        // Only called after getBackWay is checked as non-empty, which matters because a switch on
        // a null String throws NullPointerException; unknown ways do nothing.
        switch (backOptioner.getBackWay())
        {
            case "back":
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
                break;
            case "exitWebView":
                String pageName = backOptioner.getPageName();
                if (!TextUtils.isEmpty(pageName))
                {
                }
                // A non-empty alert message asks for confirmation first, and only OK closes the
                // page; without a message the page closes at once.
                if (!TextUtils.isEmpty(backOptioner.getAlertMsg()))
                {
                    showTipDialog(backOptioner.getAlertMsg(), new OnClickOkOrCancelBtnListener()
                    {
                        @Override
                        public void onOk()
                        {
                            finish();
                        }

                        @Override
                        public void onCancel()
                        {
                        }
                    });
                }
                else
                {
                    finish();
                }
                break;
            case "redirect":
                webView.setCurWebUrl(targetUrl);
                webView.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * The OK button is routed to onOk and cancelling the dialog to onCancel; because the dialog is
     * cancelable, it can be dismissed without pressing OK.
     */
    private void showTipDialog(String titleStr, final OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener)
    {
        final NormalDialog normalDialog = new NormalDialog(mContext);
        normalDialog.setCancelable(true);
        normalDialog.setContentStr(titleStr);
        normalDialog.setTitle(getString(R.string.prompt));
        normalDialog.setbtnStr1(getString(R.string.confirm));
        normalDialog.setbtnStr2(getString(R.string.cancel));

        normalDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener()
        {
            @Override
            public void onClick()
            {
                onClickOkOrCancelBtnListener.onOk();
            }
        });

        normalDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                onClickOkOrCancelBtnListener.onCancel();
            }
        });

        normalDialog.showNetTipDialog();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (webView != null)
        {
            webView.getWebview().onResume();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (webView != null)
        {
            // Releasing the WebView when the activity is destroyed frees its resources.
            webView.releaseWebview();
        }
    }

    public void showMsg(String msg)
    {
        com.landalia.utils.T.showShort(this, msg);
    }

    /**
     * The panel is built through runOnUiThread so that callers on other threads can use it;
     * String.valueOf turns a null title or description into the text "null".
     */
    private void shareLink(String title, String description, String sharedUrl)
    {
        final String tilteBack = title;
        final String descriptionBack = description;
        final String sharedUrlBack = sharedUrl;
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                new SharePanel(mContext).hideFacebook()
                        .withLink(sharedUrlBack,
                                String.valueOf(descriptionBack), String.valueOf(tilteBack))
                        .showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void openView(String url)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Any URI is passed on as an ACTION_VIEW intent; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    interface OnClickOkOrCancelBtnListener
    {
        public void onOk();

        public void onCancel();
    }

    /**
     * function 刷新webview界面
     */
    private void reloadWebUrl()
    {
        // The button is hidden before reloading; onPageFinished shows it again if the reloaded URL
        // ends in "#last".
        btGoToNext.setVisibility(View.GONE);
        webView.refresh();
    }

    @Override
    public int getActivityInfo_2()
    {
        return 142;
    }

    /**
     * 点击底部按钮
     */
    private void goToNext()
    {
        // The result code equals the page type, so for example the success page returns 3 to the
        // caller; an unknown type leaves the page open.
        switch (webPageType)
        {
            case GO_TO_UPDATE:
                setResult(GO_TO_UPDATE);
                finish();
                break;
            case UPDATE_FAILURE:
                setResult(UPDATE_FAILURE);
                finish();
                break;
            case UPDATE_SUCCESS:
                setResult(UPDATE_SUCCESS);
                finish();
                break;
            default:
                break;

        }
    }
}
