/*
 * Two security helpers: hashing a password with BCrypt before it is stored, and checking the
 * authorities of the current request.
 */
package com.cyderio.dbd.service;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class DBSecurityService {

	private BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();

	/**
	 * Each call uses a fresh random salt, so one password encodes to a different string every
	 * time; compare with BCrypt matching, never with equals.
	 */
	public String encodePw(String pw) {
		return encoder.encode(pw);
	}

	// true when the logged-in user has this authority (USER or ADMIN)
	public boolean hasRole(String role) {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// False when no one is authenticated; the match is exact and case-sensitive, with no ROLE_
		// prefix added.
		return auth != null && AuthorityUtils.authorityListToSet(auth.getAuthorities()).contains(role);
	}
}
