/*
 * Saves, lists newest first by created, and clears log table entries.
 */
package com.cyderio.dbd.service;

import com.cyderio.dbd.entity.LogEntry;
import com.cyderio.dbd.entity.LogRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class LogService {

	@Autowired
	private LogRepo logRepo;
	
	public List<LogEntry> getLogs() {
		return logRepo.findAll(new Sort(Sort.Direction.DESC,"created"));
	}
	
	public void clearLog() {
		logRepo.deleteAll();
	}
	
	/**
	 * A null message is ignored and returns null; messages over 4000 characters are cut to their
	 * first 3999 before saving.
	 */
	public LogEntry addEntry(String msg) {
		LogEntry ret = null;
		if(msg != null) {
			LogEntry le = new LogEntry();
			le.setMessage(msg.length()>4000 ? msg.substring(0,3999):msg);
			ret = logRepo.save(le);
		}
		return ret;

	}

}
