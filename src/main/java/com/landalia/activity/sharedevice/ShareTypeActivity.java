/*
 * Shows one way of sharing a device, by account or by QR code, inside a single fragment container.
 * initData reads the share type, contact and permission list from the launching intent, sets the
 * title, picks a country through getLocation, and then either places the fragment at once or first
 * opens the permission configuration dialog and places it only after Save. newFragInstance builds
 * the argument bundle and keeps one instance of each fragment in fields for reuse. The chosen
 * country is held in countryCode and returned by getCountryCode.
 */
package com.landalia.activity.sharedevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landalia.activity.BaseActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;
import com.landalia.entity.PermissionItem;
import com.landalia.global.CountryCodeList;
import com.landalia.utils.ShowPermissionDialogUtil;
import com.landalia.utils.Utils;
import com.landalia.widget.VisitorPermissionDialog;
import com.dranovio.ieye.R;

import java.io.Serializable;
import java.util.List;

public class ShareTypeActivity extends BaseActivity {
    private final static String TAG = "ShareTypeActivity";
    private Intent intent;

    private ImageView back_btn;
    private TextView titleTv;
    private TextView area_tv;
    private String shareType;
    private int shareCount;
    private Contact contact;
    private VisitorPermissionDialog permissionDialog;
    private ShowPermissionDialogUtil permissionDialogUtil;
    /**
     * Read from the intent under "permissionItem" and handed both to the permission dialog helper
     * and to each fragment's argument bundle.
     */
    private List<PermissionItem> permissionItemList;
    /**
     * Set once by getLocation and null until initData has run.
     */
    private CountryCode.CountryCodeBean countryCode;

    /**
     * Created lazily by newFragInstance and reused on later calls, so at most one instance of each
     * fragment exists per activity.
     */
    private QrcodeShareFragment qrShareFrag;
    private AccountShareFragment accountShareFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_type);
        initView();
        initData();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        area_tv = (TextView) findViewById(R.id.area_tv);
    }

    private void initData() {
        intent = getIntent();
        shareType = intent.getStringExtra("share_type");
        contact = (Contact) intent.getSerializableExtra("contact");
        // Defaults to 1 when the extra is absent.
        shareCount = intent.getIntExtra("shareCount", 1);
        // Unchecked cast: the caller must put a serializable List of PermissionItem here, or later
        // reads of its elements fail with ClassCastException.
        permissionItemList = (List<PermissionItem>) intent.getSerializableExtra("permissionItem");

        // Any share type other than "account", including null, gets the QR code title.
        titleTv.setText("account".equals(shareType)?R.string.share_by_account:R.string.share__by_qrcode);

        // Must run after initView, because it writes area_tv.
        getLocation();
        // contact is dereferenced without a check, so the caller must always supply the "contact"
        // extra.
        Log.d(TAG, "contact permissionManager:" + contact.isStartPermissionManage() + ",addType:" + contact.getAddType());
        // The dialog path is taken only when permission management is on and the add type is
        // nonzero; on Cancel no fragment is placed and the container stays empty.
        if(contact.isStartPermissionManage() && contact.getAddType()!= 0){
            permissionDialogUtil = new ShowPermissionDialogUtil(this, permissionDialog, permissionItemList, contact);
            permissionDialogUtil.setOnPermissionDialogListener(new ShowPermissionDialogUtil.OnPermissionDialogListener() {
                @Override
                public void onSaveClick() {
                    replaceFragment(shareType);
                }

                @Override
                public void onCancelClick() {

                }
            });
            permissionDialogUtil.showConfigurePermission();
        }else{
            replaceFragment(shareType);
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        area_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the country search screen with startActivity, not for a result.
                Intent intent = new Intent(ShareTypeActivity.this, SearchListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int getActivityInfo_2() {
        return 153;
    }

    /**
     * 获取国家码
     */
    public CountryCode.CountryCodeBean getCountryCode() {
        // Null until initData has called getLocation.
        return countryCode;
    }

    /**
     * 获取所处的国家码 默认地区码设置
     */
    private void getLocation() {
        // Both values come from the "raltara" preferences store; when recentCode is set, a stored
        // short country name takes priority over recentCode for the lookup, and without recentCode
        // the device's current country is used instead.
        String recentCode = SharedPreferencesManager.getInstance().getData(this, "raltara", "recentCode");
        String country_shorthand = SharedPreferencesManager.getInstance().getData(this, "raltara", "country_shorthand");
        if (!TextUtils.isEmpty(recentCode)) {
            //最近登录的地区

            if (TextUtils.isEmpty(country_shorthand)) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfoByCode(recentCode);
            } else {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo(country_shorthand);
            }
            // Covers lookups that match nothing, e.g. a stored code with no entry in
            // CountryCodeList falls back to "AD".
            if (countryCode == null) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo("AD");//默认国际缩写AD
            }
        } else {
            //当前手机当前所在地区
            countryCode = Utils.getCurrentCountryCodeInfo();
        }
        area_tv.setText(countryCode.getCountryName());
    }

    private void replaceFragment(String type) {
        Fragment fragment = newFragInstance(type);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment sits in fragContainer, so only the new one is shown;
        // commit is asynchronous, so the swap happens after this method returns.
        transaction.replace(R.id.fragContainer,fragment);
        transaction.commit();
    }

    private Fragment newFragInstance(String type) {
        // Both fragments receive the same two arguments under the same keys that the intent used.
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        bundle.putSerializable("permissionItem", (Serializable) permissionItemList);
        // type must not be null, because a switch on a null String throws NullPointerException.
        switch (type){
            case "account":
                setAreaVisiable(true);
                if(accountShareFrag == null){
                    accountShareFrag = new AccountShareFragment();
                }
                // On a reused fragment this replaces the bundle set on the previous call.
                accountShareFrag.setArguments(bundle);
                return accountShareFrag;
            case "qrcode":
                setAreaVisiable(false);
                if(qrShareFrag == null){
                    qrShareFrag = new QrcodeShareFragment();
                }
                qrShareFrag.setArguments(bundle);
                return qrShareFrag;
        }
        // Any type other than the two cases falls through to the account fragment, e.g. "link" is
        // handled like "account".
        setAreaVisiable(true);
        if(accountShareFrag == null){
            accountShareFrag = new AccountShareFragment();
        }
        accountShareFrag.setArguments(bundle);
        return accountShareFrag;
    }

    public void setAreaVisiable(boolean visiable) {
        area_tv.setVisibility(View.GONE);
    }
}
