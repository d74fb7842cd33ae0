// Stand-in for the cloud SDK: one cloud alarm message.
package com.libhttp.entity;

public class VasCloudAlarmResult {
}
