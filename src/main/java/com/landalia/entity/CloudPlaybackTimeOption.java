/*
 * Holds which cloud playback day or time jump was chosen, as one of the OPTION_ constants.
 */
package com.landalia.entity;

import com.vallavel.elog.ELog;

public class CloudPlaybackTimeOption {
    // 今天
    public static final int OPTION_TODAY = 0;
    // 昨天
    public static final int OPTION_LAST_DAY = 1;
    // 明天
    public static final int OPTION_NEXT_DAY = 2;
    // 跳转到某天
    public static final int OPTION_GOTO_DAY = 3;
    // 跳转到选择的时间
    public static final int OPTION_GOTO_SELECT_TIME = 4;
    private int option;

    public int getOption() {
        return option;
    }

    /**
     * Stores the option and logs it through ELog.e. The mark is only logged, never stored.
     */
    public void setOption(int option, int mark) {
        this.option = option;
        ELog.e( "mark = " + mark + "\toption = " + option);
    }
}
