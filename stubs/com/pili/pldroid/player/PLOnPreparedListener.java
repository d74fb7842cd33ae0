// Stand-in for the PLDroid player SDK (not served): player callback.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
