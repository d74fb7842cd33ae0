package com.landalia;

/** Live view of a camera reached through the P2P network (connectType 0): the monitor screen as is. */
public class MonitorActivity extends ApModeMonitorActivity {
}
