/*
 * Holds the outcome of an alarm e-mail binding query and decodes it into flags. The six-argument
 * constructor first decodes the status bits in result through initResult, then copies the
 * receiver, port, encryption, reserve and the SMTP server, sender and password out of smtpArray
 * through init. isBound and isManualset then derive their answers from those decoded flags and
 * strings. The one-argument constructor sets only the sender, so every flag stays false.
 */
package com.landalia.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 邮件绑定结果解析类
 */
public class AlarmEmailResult implements Serializable {

    /**
     * Raw status bit field; initResult reads bit 1 (SMTP support), bit 4 (cleared when the address
     * was checked) and bit 2 (address legal).
     */
    int result;
    boolean isSupportSMTP = false;
    boolean isEmailChecked = false;
    boolean isEmailLegal = false;
    String sendEmail;
    String receiveEmail;
    String emailPwd;
    String smtpAdress;

    int port;
    int encrypt;
    boolean isSupportManual = false;
    boolean isManualset = false;

    int reserve;

    /**
     * Only the sender is set and every flag keeps its false default, so isBound reduces to whether
     * sendEmail is non-empty.
     */
    public AlarmEmailResult(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    /**
     * initResult and init touch disjoint fields, so their order does not change the result.
     */
    public AlarmEmailResult(int result, String receiveEmail, String[] smtpArray, int port, int encrypt, int reserve) {
        this.result = result;
        initResult(result);
        init(receiveEmail, smtpArray, port, encrypt, reserve);
    }

    /**
     * Example: result 6 (binary 00110) has bit 1 set, bit 4 clear and bit 2 set, giving SMTP
     * supported, checked and legal. Result 18 (binary 10010) has bits 1 and 4 set, giving SMTP
     * supported but not checked, and isEmailLegal stays false. When bit 1 is clear, the other bits
     * are not read.
     */
    private void initResult(int result) {
        int temp = (result >> 1) & 0x01;
        if ((byte) temp == 0) {
            isSupportSMTP = false;
        } else {
            isSupportSMTP = true;
            temp = (result >> 4) & 0x01;
            if ((byte) temp == 0) {
                isEmailChecked = true;
                temp = (result >> 2) & 0x01;
                if ((byte) temp == 0) {
                    isEmailLegal = false;
                } else {
                    isEmailLegal = true;
                }
                temp = (result >> 3) & 0x01;
            } else {
                isEmailChecked = false;
            }
        }
    }

    /**
     * smtpArray must hold at least three entries: index 0 is the SMTP server, 1 the sender and 2
     * the password. Fewer entries throw ArrayIndexOutOfBoundsException.
     */
    private void init(String receiveEmail, String[] smtpArray, int port, int encrypt, int reserve) {
        this.receiveEmail = receiveEmail;
        this.port = port;
        this.encrypt = encrypt;
        this.reserve = reserve;
        smtpAdress = smtpArray[0];
        emailPwd = smtpArray[2];
        sendEmail = smtpArray[1];

        // Only a reserve of exactly 1 turns manual support on; any other value leaves it false.
        if (reserve == 1) {
            isSupportManual = true;
        }
    }

    public boolean isSupportSMTP() {
        return isSupportSMTP;
    }

    public void setSupportSMTP(boolean supportSMTP) {
        isSupportSMTP = supportSMTP;
    }

    public boolean isEmailChecked() {
        return isEmailChecked;
    }

    public void setEmailChecked(boolean emailChecked) {
        isEmailChecked = emailChecked;
    }

    public boolean isEmailLegal() {
        return isEmailLegal;
    }

    public void setEmailLegal(boolean emailLegal) {
        isEmailLegal = emailLegal;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getReceiveEmail() {
        return receiveEmail;
    }

    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
    }

    public String getEmailPwd() {
        return emailPwd;
    }

    public void setEmailPwd(String emailPwd) {
        this.emailPwd = emailPwd;
    }

    public String getSmtpAdress() {
        return smtpAdress;
    }

    public void setSmtpAdress(String smtpAdress) {
        this.smtpAdress = smtpAdress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isSupportManual() {
        return isSupportManual;
    }

    public void setSupportManual(boolean supportManual) {
        isSupportManual = supportManual;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }


    /**
     * With SMTP support, binding requires the address to be checked and legal and the sender to be
     * neither empty nor the string "0". Without SMTP support, any non-empty sender counts as
     * bound.
     */
    public boolean isBound() {
        if (isSupportSMTP) {
            return isEmailChecked && isEmailLegal && !TextUtils.isEmpty(sendEmail) && !"0".equals(sendEmail);
        } else {
            return !TextUtils.isEmpty(sendEmail);
        }
    }

    public boolean isManualset() {
        String[] emailArray = sendEmail.split(",");
        if (isSupportSMTP) {
            if (emailArray.length > 1 || !Email.getInstence().isSMTPadrress(smtpAdress) || !sendEmail.equals(receiveEmail)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "AlarmEmailResult{" +
                "result=" + result +
                ", isSupportSMTP=" + isSupportSMTP +
                ", isEmailChecked=" + isEmailChecked +
                ", isEmailLegal=" + isEmailLegal +
                ", sendEmail='" + sendEmail + '\'' +
                ", receiveEmail='" + receiveEmail + '\'' +
                ", emailPwd='" + emailPwd + '\'' +
                ", smtpAdress='" + smtpAdress + '\'' +
                ", port=" + port +
                ", encrypt=" + encrypt +
                ", isSupportManual=" + isSupportManual +
                ", isManualset=" + isManualset +
                ", reserve=" + reserve +
                '}';
    }
}
