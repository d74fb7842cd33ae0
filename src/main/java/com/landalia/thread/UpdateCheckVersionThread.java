/*
 * Checks on its own thread whether an app update exists for the current user and tells the
 * caller's handler the result. When one exists it sends what 18 with the update description as
 * obj, in Chinese when Utils.isZh is true and in English otherwise. When there is none it sends
 * what 17 with no obj. Any exception is printed and no message is sent, so the handler hears
 * nothing in that case.
 */
package com.landalia.thread;

import android.os.Handler;
import android.os.Message;

import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.p2p.core.update.UpdateManager;

public class UpdateCheckVersionThread extends Thread {

    /**
     * Messages are delivered on this handler's looper, so the result reaches the caller's thread
     * even though the check runs here.
     */
    Handler handler;
    boolean isNeedUpdate = false;

    public UpdateCheckVersionThread(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            isNeedUpdate = UpdateManager.getInstance().checkUpdate(
                    MyApp.app, NpcCommon.mThreeNum);
            if (isNeedUpdate) {
                Message msg = new Message();
                msg.what = 18;
                // Stays empty only if neither branch assigns it; each branch replaces it with the
                // description for the chosen language.
                String description = "";
                if (Utils.isZh(MyApp.app)) {
                    description = UpdateManager.getInstance()
                            .getUpdateDescription(MyApp.app,
                                    NpcCommon.mThreeNum);

                } else {
                    description = UpdateManager.getInstance()
                            .getUpdateDescription_en(MyApp.app,
                                    NpcCommon.mThreeNum);
                }
                msg.obj = description;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 17;

                handler.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
