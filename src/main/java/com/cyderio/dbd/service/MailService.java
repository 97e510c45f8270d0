/*
 * Sends a plain-text mail through the JavaMailSender Spring injects, addressed to the single to
 * string.
 */
package com.cyderio.dbd.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

@Service
public class MailService {

	private static final Logger log = LoggerFactory.getLogger(MailService.class);

	@Autowired
	private JavaMailSender mailSender;

	// Runs inside scheduled tasks, so a failure is logged and not thrown.
	public void sendMail(String to, String subject, String text) {
		SimpleMailMessage msg = new SimpleMailMessage();
		msg.setTo(to);
		msg.setSubject(subject);
		msg.setText(text);
		try {
			mailSender.send(msg);
		} catch (Exception e) {
			// Only the message is logged, not the stack trace, and the caller gets no sign that
			// the send failed.
			log.error("Mail to " + to + " failed: " + e.getMessage());
		}
	}
}
