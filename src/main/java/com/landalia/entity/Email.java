package com.landalia.entity;

/** The e-mail services the app knows: address ending, SMTP server, port, encryption (1 SSL, 2 TLS). */
public class Email {
    private static final Email instence = new Email();
    public static final String[][] SERVICES = {
            {"@gmail.com", "smtp.gmail.com", "465", "1"},
            {"@outlook.com", "smtp.office365.com", "587", "2"},
            {"@yahoo.com", "smtp.mail.yahoo.com", "465", "1"},
            {"@qq.com", "smtp.qq.com", "465", "1"},
            {"@163.com", "smtp.163.com", "465", "1"},
    };

    public static Email getInstence() {
        return instence;
    }

    /** The service row for an address ending, or null. */
    public String[] service(String emailEnd) {
        for (String[] s : SERVICES) {
            if (s[0].equals(emailEnd)) {
                return s;
            }
        }
        return null;
    }

    public boolean isSMTPadrress(String smtp) {
        for (String[] s : SERVICES) {
            if (s[1].equals(smtp)) {
                return true;
            }
        }
        return false;
    }
}
