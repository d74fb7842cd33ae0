// Stand-in for the cloud SDK: answer naming the account of a phone number (its id and reset key).
package com.libhttp.entity;

public class GetAccountByPhoneNoResult extends PhoneCodeResult {
}
