/*
 * Runs a once-a-day firmware check over the online devices, one device at a time, and guides the
 * user through updating the first device that needs it. startCheck starts a worker thread. The
 * thread collects online contacts into allOnlineDevices, stores the check time and sends the check
 * command for index 0. From then on each reply broadcast handled by br advances currentIndex and
 * checks the next device, so br drives the chain and no loop does. When a reply qualifies, the
 * advice count is raised, the device is kept in updatingContact and a dialog is shown. The
 * dialog's listener sends the update command, and later broadcasts drive progress, success or
 * failure, so registerCheckBroadcast has to run before startCheck for any reply to be handled.
 */
package com.landalia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.landalia.data.Contact;
import com.landalia.data.DeviceFirmwareUpdateInfo;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.widget.RemindUpdateFirmwareDialog;
import com.p2p.core.P2PHandler;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

//日常检测设备固件版本升级情况
public class DeviceFirmwareUpdateManager {

    /**=============常量区==============*/
    //最大提示升级次数,该参数不能随便动
    public static final long MAX_ADVICE_UPDATE_TIMES = 3;
    //两次检测之间的最小间隔：一天
    public static final long MIN_CHECK_TIME_INTERVAL = 24 * 60 * 60 * 1000;

    /**===============变量及其UI类===============*/
    //设备固件升级提示框
    RemindUpdateFirmwareDialog updateDialog = null;
    //上下文环境
    Context mContext;
    Handler mHandler;
    //记录当前检测的设备的下标 ,固件检测采用一对一的方式
    int currentIndex = 0;
    //在线设备列表
    List<Contact> allOnlineDevices;
    //固件更新设备
    Contact updatingContact;
    //检测线程
    CheckFirmwareInfoThread checkThread;
    //记录是否是需要进行更新的设备
    boolean isGetUpdateDevice = false;

    /**
     * Lets unregisterCheckBroadcast skip unregisterReceiver when registerCheckBroadcast was never
     * called.
     */
    private boolean hasRegister = false;

    /**=============构造函数，init====================*/
    public DeviceFirmwareUpdateManager(Context context,Handler handler)
    {
        mContext = context;
        mHandler = handler;
        // The field has no initializer, so the list is always created here. The worker thread
        // fills it and the receiver reads it.
        if(allOnlineDevices ==null)
        {
            allOnlineDevices = new ArrayList<Contact>();
        }

        // Created in the NEW state; startCheck starts it on the first round and replaces it on
        // later rounds.
        checkThread = new CheckFirmwareInfoThread();
    }

    /**==============开始检测固件信息，对外调用接口===================*/
    public void startCheck()
    {
        //如果还有待检测的设备
    	if(checkThread.isAlive()) return;
    	//满足检测条件：每天检测一次
    	if(!isNeedCheck()) return;
        // Reset on every round so the round starts at the first device and can show a dialog
        // again, even if the previous round already found a device.
        isGetUpdateDevice = false;
        currentIndex = 0;
        //线程只能启动一次，已运行过则重新创建
        if(checkThread.getState() != Thread.State.NEW)
        {
            // Cleared before the new thread refills the list, otherwise devices from the previous
            // round would be appended again and checked twice.
            allOnlineDevices.clear();
            checkThread = new CheckFirmwareInfoThread();
        }
    	//启动检测线程
        checkThread.start();
    }

    public void registerCheckBroadcast()
    {

        //注册广播
        IntentFilter filter = new IntentFilter();
        //设备响应客户端的检测，只是说明其接收到了检测命令
        filter.addAction("com.dranovio.ieye.ACK_RET_CHECK_DEVICE_UPDATE");
        //报告设备的更新信息
        filter.addAction("com.dranovio.ieye.RET_CHECK_DEVICE_UPDATE");
        //设备响应客户端的更新命令
        filter.addAction("com.dranovio.ieye.ACK_RET_DO_DEVICE_UPDATE");
        //报告更新的进度
        filter.addAction("com.dranovio.ieye.RET_DO_DEVICE_UPDATE");
        // From API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from within this app.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(br, filter);
        }
        hasRegister = true;

    }

    public void unregisterCheckBroadcast()
    {
        // Any exception from unregisterReceiver, such as for a receiver already removed, is
        // printed and swallowed.
        try{
            if(hasRegister)
            {
                mContext.unregisterReceiver(br);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**============广播接受，用以处理网络事件================**/
    BroadcastReceiver br = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	  //==========设备响应客户端的检测命令 ===============
            if(intent.getAction().equals("com.dranovio.ieye.ACK_RET_CHECK_DEVICE_UPDATE"))
            {
            	// Any result other than 9997, including the -1 default when the extra is missing,
            	// moves on to the next device. With 9997 the receiver waits for the
            	// RET_CHECK_DEVICE_UPDATE report instead. Example: with three devices, a non-9997
            	// ack at index 0 sends the check to index 1. At index 2 the index becomes 3 and
            	// the chain stops.
            	int result = intent.getIntExtra("result", -1);
            	if(result != 9997)//设备未确认检测命令时，检测下一个设备
            	{
            		currentIndex++;
                    if(currentIndex >=0&& currentIndex <allOnlineDevices.size())
                     doCheckUpdateVersion(allOnlineDevices.get(currentIndex));
            	}
            }else if(intent.getAction().equals("com.dranovio.ieye.RET_CHECK_DEVICE_UPDATE"))//==============设备发送自身的升级信息==============
            {
            	// Once a device has been offered for update in this round, later reports are
            	// dropped so at most one prompt is shown per round.
            	if(isGetUpdateDevice)return;
            	
            	int resultState = intent.getIntExtra("result", -1);
            	String contactId = intent.getStringExtra("contactId");
            	String o_version = intent.getStringExtra("cur_version");
            	String n_version = intent.getStringExtra("upg_version");
            	
            	DeviceFirmwareUpdateInfo updateInfo = new DeviceFirmwareUpdateInfo(resultState,contactId,o_version,n_version);
            	Log.e("get_upate_check_info",updateInfo.toString());
                //如果设备需要更新固件信息，则向用户进行提示
                if(isNeedUpdate(updateInfo)){
                    Contact contact = getContactById(updateInfo.getDeviceId());

                    if(contact!=null)
                    {
                        // The advice count is keyed by device id and newest version, so a new
                        // firmware version starts counting again. After MAX_ADVICE_UPDATE_TIMES
                        // prompts for one version, isNeedUpdate stops offering it.
                        int advicedTimes = SharedPreferencesManager.getInstance().getFirmwareAdviceTimes(mContext,updateInfo.getDeviceId(),updateInfo.getNewestVersion());
                        //更新提示次数
                        advicedTimes++;
                        SharedPreferencesManager.getInstance().putFirmwareAdviceTimes(mContext,updateInfo.getDeviceId(),updateInfo.getNewestVersion(),advicedTimes);
                       //保存该更新的联系人的带信息
                        updatingContact = contact;
                        //提示框
                        showUpdateDialog(updatingContact);
                        // Set after the prompt so later reports in this round are dropped. This
                        // branch sends no further check command.
                        isGetUpdateDevice = true;
                    }
                }else//如果不需要升级，则对其他的设备进行检测
                {
                	// The bound is size-1 so that currentIndex+1 stays in range. Example: with two
                	// devices and index 1 the condition fails, nothing is sent and the round ends.
                	if(currentIndex >=0&& currentIndex <allOnlineDevices.size()-1)
                	{
                		//当前检测设备下标+1,
                		currentIndex++;
                		doCheckUpdateVersion(allOnlineDevices.get(currentIndex));
                	}
                }
            	
            	
            }else if(intent.getAction().equals("com.dranovio.ieye.ACK_RET_DO_DEVICE_UPDATE"))//设备收到升级命令的响应
            {
                int result = intent.getIntExtra("result", -1);
                // Result 9999 reports the update command as failed with that code, and 9998
                // resends the command to the saved updatingContact. Other values are ignored.
                if(result == 9999)
                {
                    updateFailure(result);
                }else if(result == 9998 && updatingContact!=null)//重新发送升级命令
                {
                    P2PHandler.getInstance().doDeviceUpdate(updatingContact.contactId,updatingContact.contactPassword,updatingContact.getDeviceIp());
                }

            }else if(intent.getAction().equals("com.dranovio.ieye.RET_DO_DEVICE_UPDATE"))//设备上报下载进度或者升级结果
            {
                //value 下载进度|升级结果
            	int resultState = intent.getIntExtra("result", -1);
            	int progress = intent.getIntExtra("value", -1);
                String contactId = intent.getStringExtra("contactId");
                // Broadcasts whose contactId names another device are ignored.
                if (contactId != null && updatingContact != null
                        && !contactId.equals(updatingContact.contactId)) {
                    return;
                }
            	// Result 1 carries the download progress in value and 65 reports success. 0 is
            	// ignored, and any other value, including the -1 default, is reported as a failure
            	// with that code.
            	if(resultState == 1)//down load process
            	{
            		//下载进度通知，可以显示给上游
                    updateProgress(progress);

            	}else if(resultState == 65)//process success
            	{
                    //升级成功
                    updateSuccessful();
            	}else if(resultState != 0)//升级失败
                {
                    updateFailure(resultState);
                }
            	
            }
        }
    };


    /**==================辅助方法==================**/
    //升级提示框的点击事件
    RemindUpdateFirmwareDialog.OnDialogClickListener dialogClickListener = new RemindUpdateFirmwareDialog.OnDialogClickListener() {
        // Creates the dialog if a failure has cleared it, otherwise dismisses the visible one
        // before switching it to the downloading state. The update command is sent only when a
        // check reply has saved a device.
        @Override
        public void onUpdateClick() {
            if(updateDialog == null)
            {
                updateDialog = new RemindUpdateFirmwareDialog(mContext);
                updateDialog.setClickListener(dialogClickListener);
            }else if(updateDialog!=null &&updateDialog.isShowing())
            {
                updateDialog.dismiss();
            }
            //固件开始下载更新
            if(updatingContact!=null)
            {
                doDeviceUpdate(updatingContact);
                updateDialog.showDownloadingStateDialog();

            }
        }

        // Dismissing only hides the dialog; updateDialog is kept, so progress broadcasts still
        // reach it through updateProgress.
        @Override
        public void onBackgroudDownloadClick() {
           //在后台下载固件
            if(updateDialog!=null && updateDialog.isShowing())
            {
                updateDialog.dismiss();
            }
        }

        @Override
        public void onCancelClick() {
            //关闭对话框
            if(updateDialog!=null && updateDialog.isShowing())
            {
                updateDialog.dismiss();
            }
        }

        @Override
        public void onConfirmClick() {
            //关闭对话框
            if(updateDialog!=null && updateDialog.isShowing())
            {
                updateDialog.dismiss();
            }
        }
    };


    //检测是否需要升级
    private boolean isNeedUpdate(DeviceFirmwareUpdateInfo updateInfo)
    {
        if(updateInfo == null)
        {
            return false;
        }

        if(TextUtils.isEmpty(updateInfo.getDeviceId()))
        {
            return false;
        }

        boolean isCanUpdate = false;
        for(Contact contact : allOnlineDevices)
        {
            if(contact!=null && updateInfo.getDeviceId().equals(contact.contactId))
            {
                // Result states 1 and 72 mark the device as updatable. Any other state, or an id
                // not in the online list, leaves isCanUpdate false. The loop stops at the first
                // contact whose id matches.
                if(1 == updateInfo.getResultState()
                        || 72 == updateInfo.getResultState())
                {
                    isCanUpdate = true;
                }
                break;
            }
        }
        //如果设备可以进行升级，就需要判断之前的提示次数是否过多
        if(isCanUpdate)
        {
            // Example: a stored count of 3 for this id and version reaches
            // MAX_ADVICE_UPDATE_TIMES, so no prompt is shown. A count of 2 allows a third prompt.
            long time = SharedPreferencesManager.getInstance().getFirmwareAdviceTimes(mContext,updateInfo.getDeviceId(),updateInfo.getNewestVersion());
            if(time>=MAX_ADVICE_UPDATE_TIMES)//如果提示次数过多，则不需要再去进行提醒了
            {
                isCanUpdate = false;
            }
        }
        return isCanUpdate;
    }



    /**
     * Example: if the last check was stored at time T, a call at T plus 23 hours gives a
     * difference below 86,400,000 ms and skips the round. At T plus 24 hours it checks again.
     */
    private boolean isNeedCheck()
    {
        long currentTime = System.currentTimeMillis();
        long lastCheckTime = SharedPreferencesManager.getInstance().getLastCheckFirmwareTime(mContext);
        if(currentTime - lastCheckTime<MIN_CHECK_TIME_INTERVAL)
        {
            return false;
        }
        return true;
    }
    /**
     *@Description 向指定的设备发送检测命令
     *@Param  mContact 要检测的设备
     */
    private void doCheckUpdateVersion(Contact mContact)
    {
    	if(mContact == null) return;
    	String contactId = mContact.contactId;;
    	String contactPassword = mContact.contactPassword;
    	int deviceIp = mContact.getDeviceIp() ;
    	P2PHandler.getInstance().checkDeviceUpdate(contactId, contactPassword, deviceIp);
    }

    /**
     *@Description 向指定的设备发送更新命令
     *@Param  contact 要更新的设备
     */
    private void doDeviceUpdate(Contact contact)
    {
        if(contact !=null)
        {
            P2PHandler.getInstance().doDeviceUpdate(contact.contactId,contact.contactPassword,contact.getDeviceIp());
        }else{
            Log.e("dxsTest","doDeviceUpdate contact is null");
        }

    }

    //在在线设备列表中按设备ID查找
    private Contact getContactById(String contactId)
    {
        // Returns the first online contact with this id, or null for an empty id or when no
        // contact matches.
        if(TextUtils.isEmpty(contactId))
        {
            return null;
        }
        Contact result = null;
        for(Contact contact : allOnlineDevices)
        {
            if(contact!=null && contactId.equals(contact.contactId))
            {
                result = contact;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the contact list off the caller's thread and fills allOnlineDevices, which the
     * receiver later reads. Only the first check command is sent from here; the receiver sends the
     * rest.
     */
    class CheckFirmwareInfoThread extends Thread{
    	@Override
    	public void run() {
    		//建立新的线程先去获取在线设备列表
    		List<Contact> names = FList.getInstance().list();
    		for (Contact mContact : names)
    		 {
    		 		if(mContact!=null)
    		 		{
    		 			// Only contacts whose onLineState is 1 are checked.
    		 			if(1 == mContact.onLineState)
    		 			{
    			 			allOnlineDevices.add(mContact);
    			 		}
    		 		}
    		 	}
        	
        	// The check time is saved only when at least one device is online, so a round with no
        	// online devices does not delay the next call to startCheck.
        	if(allOnlineDevices !=null && allOnlineDevices.size()>0)
        	{
        		//获取到在线设备列表后设置当前的时间
        		SharedPreferencesManager.getInstance()
        		                        .putLastCheckFirmwareTime(mContext,System.currentTimeMillis());
        	}else
        	{
        		//如果没有待检测的设备，则线程退出，重新等待
        		return;
        	}
        	
        	if(currentIndex >=0&& currentIndex <allOnlineDevices.size())
        	 doCheckUpdateVersion(allOnlineDevices.get(currentIndex));
    	}
    }

    //升级失败
    private void updateFailure(int errorCode)
    {
        // Shows the error text built from the code, then drops the dialog reference so the next
        // prompt or update click builds a fresh dialog.
        String errorMsg = Utils.getErrorWithCode(R.string.update_failed,errorCode);
        T.showShort(mContext,errorMsg);
        if(updateDialog!=null && updateDialog.isShowing())
        {
            updateDialog.dismiss();
        }
        updateDialog = null;
    }

    //更新进度
    private void updateProgress(int progress)
    {
        // Progress is dropped once a failure has cleared the dialog. A dialog hidden by the
        // background-download button still receives it.
        if(updateDialog!=null)
        {
            updateDialog.setDownloadProgress(progress);
        }
    }

    //升级成功
    private void updateSuccessful()
    {
        // Reuses or creates the dialog so a success report still shows the updating state after a
        // failure has cleared it.
        if(updateDialog == null)
        {
            updateDialog = new RemindUpdateFirmwareDialog(mContext);
            updateDialog.setClickListener(dialogClickListener);
        }else if(updateDialog!=null &&updateDialog.isShowing())
        {
            updateDialog.dismiss();
        }
        //显示升级中状态
        if(updateDialog!=null)
        {
            updateDialog.showUpdatingStateDialog();
        }
    }

    //在主界面显示固件更新提示
    private void showUpdateDialog(Contact contact)
    {
        // If a dialog is already on screen it is left unchanged and this prompt is not shown,
        // although the caller has already raised the advice count.
        if(updateDialog == null)
        {
            updateDialog = new RemindUpdateFirmwareDialog(mContext);
            updateDialog.setClickListener(dialogClickListener);
        }else if(updateDialog!=null &&updateDialog.isShowing())
        {
            return;
        }

        //提示内容模板，%s 处为设备名称
        String updateNotifyTemp = mContext.getString(R.string.update_firmware_dialog_remind_content);
        //%s
        String deviceName = contact.contactName;
        // An empty name shows the id, and a name equal to the id shows it once. Any other name is
        // followed by the id in brackets, e.g. name Door and id 123 give Door(123).
        if(TextUtils.isEmpty(deviceName)||contact.contactId.equals(contact.contactName))
        {
            if(TextUtils.isEmpty(deviceName))
            {
                deviceName = contact.contactId;
            }
        }else
        {
            deviceName+="("+contact.contactId+")";
        }

        // The position of %s in the template is where the name starts in the formatted text,
        // because the text before it is unchanged. The template must contain %s with no specifier
        // before it for these offsets to hold. The three span pairs then style the text before the
        // name, the name itself and the rest.
        int deviceNameIndex = updateNotifyTemp.indexOf("%s");
        String updateNotifyContent = String.format(updateNotifyTemp,deviceName);
        SpannableStringBuilder content = new SpannableStringBuilder(updateNotifyContent);
        //设置部分内容颜色，大小
        //设置设备名称前半部分内容颜色大小
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,deviceNameIndex,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(15,true),0,deviceNameIndex,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置设备名称部分的样式
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#2e6dea")),deviceNameIndex,deviceNameIndex+deviceName.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(15,true),deviceNameIndex,deviceNameIndex+deviceName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置设备名称后半部分内容颜色大小
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),deviceNameIndex+deviceName.length(),content.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(15,true),deviceNameIndex+deviceName.length(),content.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        updateDialog.setContentMsg(content);
        updateDialog.showWaitStateDialog();


    }


}
