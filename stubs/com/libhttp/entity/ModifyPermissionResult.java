// Stand-in for the cloud SDK: answer to a change of a guest's permissions.
package com.libhttp.entity;

public class ModifyPermissionResult extends HttpResult {
}
