/*
 * Keeps an in-memory list of log lines, each a timestamped message or a stack trace, and writes
 * the list to a text file on demand. logMessage and logError append to the shared static entries
 * list. Once 300 entries are held, each add first removes the oldest. saveToFile overwrites
 * Log.txt in a folder under external storage with the entries, one per line, then empties the
 * list. clearLogFile deletes Log.txt from the folder named by AppConfig.storageDir rather than the
 * external-storage path that saveToFile builds.
 */
package com.NorteTra;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AppLog {
	
	public AppLog() {
		super();
	}
	
	public static void saveToFile() {
		try {
			// With no entries nothing is written, so an existing Log.txt is left as it was.
			if(AppLog.entries != null && !AppLog.entries.isEmpty()) {
				File folder = null;
				String filePath = null;
				String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/";
				folder = new File(folderPath);
				filePath = folderPath + "Log.txt";
				File logFile = new File(filePath);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				
				if(!logFile.exists()) {
					logFile.createNewFile();
				}
				
				// The writers are closed even when a write fails.
				try (FileWriter fileWriter = new FileWriter (filePath, false);
						BufferedWriter buffWriter = new BufferedWriter (fileWriter)) {
					for(int i = 0; i < AppLog.entries.size(); ++i) {
						buffWriter.write(AppLog.entries.get(i).toString());
						buffWriter.newLine();
						buffWriter.flush();
					}
				}
				// The list is cleared only after every entry has been written; an exception before
				// this point keeps the entries for the next save.
				AppLog.entries.clear();
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public static void logMessage(final String message) {
		String logMsg = message + "---";
		Calendar calendar = Calendar.getInstance();
		Date time = calendar.getTime();
		// Each entry reads "message---<time>".
		DateFormat format = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH);
		logMsg += format.format(time);
		// At 300 entries the oldest, at index 0, is dropped before the add, so a full list stays
		// at 300.
		if(AppLog.entries.size() >= 300) {
			AppLog.entries.remove(0);
		}

		AppLog.entries.add(logMsg);
	}
	
	public static void logError(final String message, final Exception ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// The whole stack trace becomes one entry, which can span several lines in the saved file.
		ex.printStackTrace(printWriter);
		String stackTrace = stringWriter.toString();
		printWriter.close();
		// An error adds two entries, the timestamped message and then the trace, and each add does
		// its own cap check.
		AppLog.logMessage(message);
		if(AppLog.entries.size() >= 300) {
			AppLog.entries.remove(0);
		}

		AppLog.entries.add(stackTrace);
	}
	
	public static void clearLogFile() {
		try {
			File folder = null;
			String filePath = null;
			String folderPath = AppConfig.storageDir;
			folder = new File(folderPath);
			filePath = folderPath + "Log.txt";
			File logFile = new File(filePath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			if(logFile.exists()) {
				logFile.delete();
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	public static final ArrayList entries;
	static {
		entries = new ArrayList(300);
	}
	
}
