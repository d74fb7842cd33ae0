// Stand-in for the cloud SDK: answer to checking a password-reset key with its SMS code.
package com.libhttp.entity;

public class CheckPhoneVKeyResult extends HttpResult {
}
