/*
 * Paged and sorted access to ReportResult, plus lookup by guid, which returns null when absent.
 */
package com.cyderio.dbd.entity;

import org.springframework.data.repository.PagingAndSortingRepository;

public interface ReportResultRepo extends PagingAndSortingRepository<ReportResult, Long> {

	ReportResult findByGuid(String guid);
}
