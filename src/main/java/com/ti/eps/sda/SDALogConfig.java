package com.ti.eps.sda;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public final class SDALogConfig
{
	private static final Logger LOG = Logger.getLogger("com.ti.eps.sda");

	private SDALogConfig()
	{
	}

	/**
	 * Acts only when the root logger is the direct parent, that is, when no logger named "com",
	 * "com.ti" or "com.ti.eps" exists, and only once: a later load finds the handlers installed.
	 */
	static void initialize()
	{
		Logger parent = LOG.getParent();

		if (parent != null)
		{
		    String pn = parent.getName();

		    // Only configure when the parent is the root logger
		    if ((pn == null || pn.length() == 0) && LOG.getHandlers().length == 0)
		    {
			    try
			    {
					LogManager.getLogManager().checkAccess();
					String pattern = SDAProperties.getLoggerPattern();
					int limit = SDAProperties.getLoggerLimit();
					int count = SDAProperties.getLoggerCount();
					boolean append = SDAProperties.getLoggerAppend();
					Level level = SDAProperties.getLoggerLevel();
					// Limit is bytes per file and count is the number of rotated files.
					Handler handler = new FileHandler(pattern, limit, count, append);
					handler.setLevel(level);
					LOG.addHandler(handler);

					handler = new ConsoleHandler();
					handler.setLevel(level);
					LOG.addHandler(handler);
					LOG.setLevel(level);

					LOG.fine("Log has been configured with level " + LOG.getLevel());
			    }
			    catch (IOException ioe)
			    {
					// Failures go to stderr and are swallowed, so loading continues without file
					// logging.
					System.err.print("Error setting log configuration: " + ioe.getMessage());
					ioe.printStackTrace();
			    }
			    catch (SecurityException se)
			    {
			    	System.err.print("No permission to set log configuration: " + se.getMessage());
					se.printStackTrace();
			    }
		    }
		}
	}
}
