/*
 * Shows a fragment inside the container with the device-network data, connect type and
 * isSwitchSingle flag taken from the launching intent, and titles the screen to match. onCreate
 * reads the extras, binds the title and back button, shows the manual-connect fragment, and
 * registers a broadcast receiver. One broadcast swaps the manual-connect fragment back in; the
 * other four close the screen. The receiver stays registered until onDestroy, where isRegFilter
 * stops it from being unregistered twice.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landalia.entity.ApDeviceNetwork;
import com.landalia.fragment.ManualConnectWifiFrag;
import com.landalia.fragment.UnableConnectWifiFrag;
import com.dranovio.ieye.R;

public class UnableConnectWifiActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tv_title;
    private ImageView back_btn;

    /**
     * fragType 0 selects the unable-to-connect fragment and any other value the manual-connect
     * one; onCreate overrides this to 1, so the manual page is what appears first.
     */
    int fragType = 0; // 0默认没网络页面 1手动连接wifi页面
    /**
     * connectType defaults to 1 when the intent lacks the extra and is copied unchanged into every
     * fragment bundle.
     */
    int connectType;
    private ApDeviceNetwork apDeviceNetwork;
    private UnableConnectWifiFrag unableConnectWifiFrag;
    private ManualConnectWifiFrag manualConnectWifiFrag;
    boolean isSwitchSingle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_connect_wifi);

        // The extras must be read before initFrag, because initFrag copies these three fields into
        // the fragment arguments.
        connectType = getIntent().getIntExtra("connectType", 1);
        isSwitchSingle = getIntent().getBooleanExtra("isSwitchSingle", false);
        apDeviceNetwork = (ApDeviceNetwork)getIntent().getSerializableExtra("apDeviceNetwork");

        // initUI has to run before initFrag, since both replace methods write into tv_title.
        initUI();

        fragType = 1;
        initFrag(fragType);
        regFliter();
    }

    public void initUI()
    {
        tv_title = (TextView)findViewById(R.id.tv_title);
        back_btn = (ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
    }

    public void regFliter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.REPLACE_MANUAL_CONNECT_WIFI");
        filter.addAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
        filter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
        filter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * Set only by regFliter; onDestroy checks it because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    boolean isRegFilter = false;
    BroadcastReceiver br = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // REPLACE_MANUAL_CONNECT_WIFI redisplays the manual-connect fragment, while contact
            // added, WiFi set success, WiFi set failure and exit-add-device all finish this
            // activity.
            if (intent.getAction().equals("com.dranovio.ieye.REPLACE_MANUAL_CONNECT_WIFI"))//连接wifi
            {
                initFrag(1);
            }
            else if (intent.getAction().equals("com.dranovio.ieye.ADD_CONTACT_SUCCESS"))
            {
                finish();
            }
            else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS"))
            {
                finish();//设置wifi成功,结束该页面
            }
            else if (intent.getAction().equals("com.dranovio.ieye.EXIT_ADD_DEVICE"))
            {
                finish();
            }
            else if (intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_FAILED"))
            {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        //返回按钮
        if (v.getId() == R.id.back_btn)
        {
            finish();
        }
    }

    /**
     * A new bundle is built on every call, but only a newly created fragment receives it; a cached
     * fragment keeps the arguments from its first creation.
     */
    public void initFrag(int fragType)
    {
        this.fragType = fragType;
        Bundle bundle = new Bundle();
        bundle.putSerializable("apDeviceNetwork", apDeviceNetwork);
        bundle.putInt("connectType", connectType);
        bundle.putBoolean("isSwitchSingle", isSwitchSingle);
        if (fragType == 0)
        {
            replaceUnableConnectWifiFrag(bundle);
        }
        else
        {
            replaceManualConnectWifiFrag(bundle);
        }
    }

    public void replaceUnableConnectWifiFrag(Bundle bundle)
    {
        tv_title.setText(getResources().getString(R.string.connecting_to));

        // Each fragment is created once and reused, so repeated broadcasts replace the container
        // with the same instance rather than building new ones.
        if (unableConnectWifiFrag == null)
        {
            unableConnectWifiFrag = new UnableConnectWifiFrag();
            unableConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer, unableConnectWifiFrag, "unableConnectWifiFrag");//将该fragment添加到该布局中
    }

    public void replaceManualConnectWifiFrag(Bundle bundle)
    {
        tv_title.setText(getResources().getString(R.string.second_step_connect_network));

        if (manualConnectWifiFrag == null)
        {
            manualConnectWifiFrag = new ManualConnectWifiFrag();
            manualConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer, manualConnectWifiFrag, "manualConnectWifiFrag");//将该fragment添加到该布局中
    }

    /**
     * executePendingTransactions applies the replace immediately instead of on a later pass; a
     * failure such as committing after the state is saved is printed and swallowed, which leaves
     * the previous fragment on screen.
     */
    public void replaceFragment(int resId, Fragment fragment, String
            tag)
    {
        try
        {
            FragmentManager fm = UnableConnectWifiActivity.this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(resId, fragment, tag);
            transaction.commit();
            fm.executePendingTransactions();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (isRegFilter)
        {
            this.unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    @Override
    public int getActivityInfo_2()
    {
        return 126;
    }
}
