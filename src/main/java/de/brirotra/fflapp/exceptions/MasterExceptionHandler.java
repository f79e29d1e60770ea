/*
 * Handles uncaught exceptions: if the foundation's write-to-disk setting is on, it writes the
 * stack trace to a timestamped file in the fflapp folder of external storage. In every case it
 * then passes the exception to the handler that was the default when this object was constructed.
 */
package de.brirotra.fflapp.exceptions;

import android.os.Environment;

import de.brirotra.fflapp.controller.MasterController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MasterExceptionHandler implements Thread.UncaughtExceptionHandler{

	private String localPath = "/fflapp";
	private Thread.UncaughtExceptionHandler defaultUEH;
	
	/**
	 * This object must be constructed before it is installed as the default handler, or it would
	 * capture and call itself.
	 */
	public MasterExceptionHandler(){
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (MasterController.getInstance().getFoundation().isWriteExceptionToDisk()){
			final String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			final StringWriter stacktrace = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(stacktrace);
			e.printStackTrace(printWriter);
			final String stacktraceAsString = stacktrace.toString();
			printWriter.close();
			// Because names have one-second resolution, two crashes in the same second write to
			// one file, and the later write replaces the earlier.
			final String filename = timestamp+".stacktrace";

			if (localPath != null) {
				writeToFile(stacktraceAsString, filename);
			}
		}
		defaultUEH.uncaughtException(t, e);
	}
	
	private void writeToFile(String stacktrace, String filename){
	    try {
	        File file = new File(Environment.getExternalStorageDirectory() + localPath+"/"+filename);
	        // Closed also when writing fails.
	        try (BufferedWriter bos = new BufferedWriter(new FileWriter(file))) {
	            bos.write(stacktrace);
	            bos.flush();
	        }
	    } catch (Exception e) {
	        // A failed write is only printed, so the default handler is still called afterwards.
	        e.printStackTrace();
	    }
	}

}
