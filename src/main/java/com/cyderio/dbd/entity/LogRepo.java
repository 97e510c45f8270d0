/*
 * Repository for LogEntry with no methods beyond those JpaRepository provides.
 */
package com.cyderio.dbd.entity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LogRepo extends JpaRepository<LogEntry, Long> {
}
