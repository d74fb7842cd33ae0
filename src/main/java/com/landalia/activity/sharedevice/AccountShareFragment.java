/*
 * Lets the user name the person a device is shared with, either as a phone number or email with a
 * country code or as an app account, and checks that person with the server before moving on.
 * onCreateView inflates the layout, initView binds the widgets, and then initData reads the
 * contact and permission list from the arguments, picks the starting country through getLocation
 * and wires the listeners. The radio group switches isPhoneNum and shows or hides the country row.
 * The country row opens SearchListActivity, and a receiver registered in initData and unregistered
 * in onDestroyView replaces countryCode when an ACTION_COUNTRY_CHOOSE broadcast arrives. The
 * confirm button checks the input and calls getVisitorInformation, whose success result opens
 * ShareConfirmActivity.
 */
package com.landalia.activity.sharedevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landalia.activity.SearchListActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;
import com.landalia.entity.PermissionItem;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.CountryCodeList;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.GetVisitorInformationResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

import java.io.Serializable;
import java.util.List;

public class AccountShareFragment extends BaseFragment {

    private static final String TAG = "AccountShareFragment";
    private EditText shar_user_et;
    private ImageView clear_user_iv;
    private Button confirm_btn;
    private RadioGroup share_header_rg;
    private RadioButton account_rb;
    /**
     * Captured in onAttach and used as the context for toasts and the loading dialog, including
     * inside the network callbacks.
     */
    private Activity activity;
    /**
     * True selects phone/email mode, where numeric input gets the country code prefix; false
     * selects account mode. It starts true, in line with the country row being shown at first.
     */
    private boolean isPhoneNum;
    private RelativeLayout country_code_rl;
    private ImageView country_more_iv;
    private TextView country_code_tv, country_tv;
    private View view;
    /**
     * Set by getLocation and replaced by the receiver; its code and name decide the prefix added
     * to numeric input in phone mode.
     */
    private CountryCode.CountryCodeBean countryCode;

    private List<PermissionItem> permissionItems;
    private Contact mContact;
    private NormalDialog loadingdialog;
    /**
     * Filled in initData by casting the host activity, so the fragment must sit in a
     * ShareTypeActivity or the cast throws ClassCastException.
     */
    private ShareTypeActivity shareTypeActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_account, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        shar_user_et = view.findViewById(R.id.shar_user_et);
        clear_user_iv = view.findViewById(R.id.clear_user_iv);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        share_header_rg = view.findViewById(R.id.share_header_rg);
        account_rb = view.findViewById(R.id.account_rb);
        country_more_iv = view.findViewById(R.id.country_more_iv);
        country_code_rl = view.findViewById(R.id.country_code_rl);
        country_code_tv = view.findViewById(R.id.country_code_tv);
        country_tv = view.findViewById(R.id.country_tv);
    }

    private void initData() {
        // Both values are read from the arguments under "contact" and "permissionItem" and later
        // passed to ShareConfirmActivity, the list under the key "permissionItems".
        mContact = (Contact) getArguments().getSerializable("contact");
        permissionItems = (List<PermissionItem>) getArguments().getSerializable("permissionItem");
        Log.d(TAG, "mContact = " + (mContact == null) + ",items = " + (permissionItems == null));

        // Needs initView to have run first, because getLocation writes into country_tv and
        // country_code_tv.
        getLocation();
        isPhoneNum = true;

        country_code_rl.setVisibility(View.VISIBLE);
        shareTypeActivity = (ShareTypeActivity) getActivity();
        account_rb.setText(String.format(getResources().getString(R.string.appname_account), getResources().getString(com.vallavel.vol.R.string.app_name)));
        share_header_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.phone_rb:
                        country_code_rl.setVisibility(View.VISIBLE);
                        shareTypeActivity.setAreaVisiable(true);
                        shar_user_et.setHint(getResources().getString(R.string.input_share_phone_or_email));
                        // Clearing the text fires the TextWatcher, which hides the clear icon and
                        // disables the confirm button for the new mode.
                        shar_user_et.setText("");

                        isPhoneNum = true;
                        break;
                    case R.id.account_rb:
                        country_code_rl.setVisibility(View.GONE);
                        shareTypeActivity.setAreaVisiable(false);
                        shar_user_et.setHint(getResources().getString(R.string.input_share_account));
                        shar_user_et.setText("");

                        isPhoneNum = false;
                        break;
                }
            }
        });

        shar_user_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button gets the enabled background and becomes clickable only while
                // the field holds text.
                if (TextUtils.isEmpty(s)) {
                    clear_user_iv.setVisibility(View.GONE);
                    confirm_btn.setBackgroundResource(R.drawable.shape_account_share_disable);
                    confirm_btn.setClickable(false);
                } else {
                    clear_user_iv.setVisibility(View.VISIBLE);
                    confirm_btn.setBackgroundResource(R.drawable.shape_account_share_able);
                    confirm_btn.setClickable(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE");

        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered; earlier releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }

        country_code_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen country comes back through the ACTION_COUNTRY_CHOOSE broadcast
                // handled by receiver, not through an activity result.
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                startActivity(intent);
            }
        });

        clear_user_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shar_user_et.setText("");
                confirm_btn.setBackgroundResource(R.drawable.shape_account_share_disable);
                confirm_btn.setClickable(false);

            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String account = shar_user_et.getText().toString().trim();
                // This check still matters, because setting a click listener makes the button
                // clickable before any text has been typed.
                if (TextUtils.isEmpty(account)) {
                    return;
                }
                // First gate: the input must pass Utils.isNumeric or Utils.isEmail, or start with
                // '+'. For example "abc" is rejected here with the account_no_exist toast.
                if (!(Utils.isNumeric(account) || Utils.isEmail(account) || account.charAt(0) == '+')) {
                    T.showShort(activity, R.string.account_no_exist);
                    return;
                }

                // Numeric input of up to 15 characters is handled by mode; longer numeric strings
                // and '+' numbers fall through to the email and mobile checks below.
                if (Utils.isNumeric(account) && account.length() <= 15) {
                    if (isPhoneNum) {
                        String store = countryCode.getCountryCode();
                        String codename = countryCode.getCountryName();


                        // Example: country code "44" with input "7700900123" is sent as
                        // "44-7700900123"; when the country name is "other" the digits are sent
                        // without a prefix.
                        if (!codename.equals("other")) {
                            account = store + "-" + account;
                        }


                        String contactId = mContact.getRealContactID();
                        getVisitorInformation(contactId, account);
                    } else {
                        // Account mode accepts only numbers of at most 10 characters that start
                        // with '0'. For example "0123456" is looked up and "123456" is rejected.
                        if (account.length() <= 10 && account.charAt(0) == '0') {
                            String contactId = mContact.getRealContactID();
                            getVisitorInformation(contactId, account);
                        } else {
                            T.showShort(activity, R.string.account_no_exist);
                        }

                    }
                } else if (Utils.isEmail(account)) {
                    // Email addresses are sent as typed, with no country prefix.
                    String contactId = mContact.getRealContactID();
                    getVisitorInformation(contactId, account);
                } else if (Utils.isMobileNOAddCountryCode(account)) {
                    // Reached by input that starts with '+' or by numeric strings longer than 15
                    // characters; if accepted, the input is sent unchanged.
                    String contactId = mContact.getRealContactID();
                    getVisitorInformation(contactId, account);
                } else {
                    T.showShort(activity, R.string.account_no_exist);
                }
            }
        });

    }

    /**
     * Creates the dialog on first use and reuses it later; on timeout it only shows a toast.
     */
    private void showLoadingDialog() {
        if (loadingdialog == null)
            loadingdialog = new NormalDialog(activity);
        loadingdialog.showLoadingDialog();
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(activity, R.string.other_was_checking);
            }
        });
    }

    private void getVisitorInformation(String contactId, String account) {
        Log.d(TAG, "getVisitorInformation contactId = " + contactId + ", account = " + account);
        HttpSend.getInstance().getVisitorInformation(contactId, account, new SubscriberListener<GetVisitorInformationResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onNext(GetVisitorInformationResult getVisitorInformationResult) {
                // A response is handled only while the loading dialog is still showing. If the
                // dialog has already been closed, the result is dropped.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                } else {
                    return;
                }
                // Utils.isTostCmd results carry their own message, which is shown instead of
                // checking the error code.
                if (Utils.isTostCmd(getVisitorInformationResult)) {
                    T.showLong(activity, Utils.GetToastCMDString(getVisitorInformationResult));
                    return;
                }
                String result = getVisitorInformationResult.getError_code();
                switch (result) {
                    // On success the next screen gets the permissions, the contact and the user id
                    // and remark name returned by the server, all packed in one Bundle under the
                    // "bundle" extra.
                    case "0":
                        Intent intent = new Intent(getActivity(), ShareConfirmActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("permissionItems", (Serializable) permissionItems);
                        bundle.putSerializable("contact", mContact);
                        bundle.putString("userId", getVisitorInformationResult.getUserID());
                        bundle.putString("remarkName", getVisitorInformationResult.getRemarkName());
                        intent.putExtra("bundle", bundle);

                        Log.d(TAG, "userId = " + getVisitorInformationResult.getUserID() + ",remarkName = " + getVisitorInformationResult.getRemarkName());

                        startActivity(intent);
                        // Finishing the host activity keeps this screen out of the back stack once
                        // the confirm screen is open.
                        getActivity().finish();
                        break;
                    // This code broadcasts the app's SESSION_ID_ERROR action and closes the
                    // sharing screen.
                    case "10902012":
                        Intent intent1 = new Intent();
                        intent1.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent1);
                        getActivity().finish();
                        break;
                    case "10905010":
                        T.showShort(activity, R.string.already_visitor);
                        break;
                    case "10902011":
                        T.showShort(activity, R.string.account_no_exist);
                        break;
                    case "10905009":
                        T.showLong(activity, R.string.already_master);
                        break;
                    default:
                        // Any other code is shown through Utils.getErrorWithCode, with the code
                        // added to the operator_error text.
                        T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, result));
                }

            }

            @Override
            public void onError(String e, Throwable ex) {
                // Errors follow the same rule as onNext: they are ignored once the dialog is no
                // longer showing.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                } else {
                    return;
                }
                ex.printStackTrace();
                T.showShort(activity, Utils.getErrorWithCode(R.string.operator_error, e));
            }
        });


    }

    /**
     * Created with the fragment, so it already exists when initData registers it. It ignores other
     * actions, and a broadcast without a CountryCodeBean leaves the current country in place.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A missing "CountryCodeBean" extra is ignored and the current country is kept.
            if ("com.dranovio.ieye.ACTION_COUNTRY_CHOOSE".equals(action)) {
                CountryCode.CountryCodeBean countryCodeBean = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
                if (countryCodeBean == null) {
                    return;
                }
                countryCode = countryCodeBean;
                country_tv.setText(countryCode.getCountryName());
                country_code_tv.setText("+" + countryCode.getCountryCode());
            }
        }
    };

    private void getLocation() {
        // Both values come from the "raltara" preferences. A stored short name is preferred over
        // the stored dialing code, and when no dialing code is stored the device's current country
        // from Utils.getCurrentCountryCodeInfo is used.
        String recentCode1 = SharedPreferencesManager.getInstance().getData(getActivity(), "raltara", "recentCode");
        String country_shorthand = SharedPreferencesManager.getInstance().getData(getActivity(), "raltara", "country_shorthand");
        if (!TextUtils.isEmpty(recentCode1)) {
            if (TextUtils.isEmpty(country_shorthand))
                countryCode = CountryCodeList.getInstance().getCountryCodeInfoByCode(recentCode1);
            else
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo(country_shorthand);

            //手机国际区号集合中未匹配到当前国家的区号时,默认赋值安道尔区号
            if (countryCode == null) {
                countryCode = CountryCodeList.getInstance().getCountryCodeInfo("AD");
            }
        } else {
            countryCode = Utils.getCurrentCountryCodeInfo();
        }
        // The chosen country fills the country row, for example name plus "+44".
        country_tv.setText(countryCode.getCountryName());
        country_code_tv.setText("+" + countryCode.getCountryCode());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initData, which runs once per onCreateView, so each view
        // registers and unregisters exactly once.
        getActivity().unregisterReceiver(receiver);
    }
}
