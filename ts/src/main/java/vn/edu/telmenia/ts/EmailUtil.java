/*
 * Builds a MIME message from the mail.smtp.host, mail.smtp.port and mail.from settings, which
 * Props reads on every call, and sends it with one Transport.send. A MessagingException is printed
 * and swallowed, so callers get no sign that sending failed.
 */
package vn.edu.telmenia.ts;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends HTML mail over SMTP; host, port and sender come from the app's settings.
 */
public class EmailUtil {
    public static void sendEmail(String to, String subject, String htmlContent) {
        Properties props = new Properties();
        props.put("mail.smtp.host", Props.get("mail.smtp.host"));
        props.put("mail.smtp.port", Props.get("mail.smtp.port"));
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(Props.get("mail.from")));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            // Both subject and body declare UTF-8, so non-ASCII text such as Vietnamese names
            // keeps its characters.
            message.setSubject(subject, StandardCharsets.UTF_8.name());
            message.setContent(htmlContent, "text/html; charset=UTF-8");
            Transport.send(message);
        } catch (MessagingException e) {
            System.out.println("EmailUtil error: " + e.getMessage());
        }
    }
}
