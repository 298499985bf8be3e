/*
 * Reads settings from the installer properties file, whose path comes from
 * SDAUtil.getInstallPropsFile(), and derives a distributor number from one of them. The file is
 * loaded lazily into the shared static properties on the first getter call. Every getter falls
 * back to the caller's default when the file could not be read, the key is absent or the value is
 * empty. getDistributorId is the public entry point and reads its input through getString.
 */
package com.ti.eps.sda;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDAInstallerProperties class loads the properties from the installer
 * properties file.
 *
 */
public final class SDAInstallerProperties
{
   private static final char DELIM_ID            = '-';
   private static final Logger LOG               = Logger.getLogger( 
                                                      SDAInstallerProperties.class.getName() );
   /**
    * Captures the run of digits directly before "-TI". The default file name "0-" contains no
    * "TI", so it never matches and the ID stays 0.
    */
   private static final String PATTERN           = "(\\d+)-TI";
   private static final String TRUE              = "true";
   private static final String DEF_FILE_NAME     = "0" + DELIM_ID;
   private static final String KEY_FILE_NAME     = "installer.file";

   /**
    * Stays null when the file cannot be opened, so every later getter call tries to load it again;
    * once assigned it is never reloaded.
    */
   private static Properties properties = null;

   /**
    * Do not allow the SDAInstallerProperties class to be constructed.
    */
   private SDAInstallerProperties()
   {
   }

   /**
    *
    * Get the ID for the distributor.
    *
    * @return distributor ID, zero indicates no valid ID.
    */
   public static int getDistributorId()
   {
      // zero when no ID is found
      int id = 0;
      String sn = null;
      String s = getString(KEY_FILE_NAME, DEF_FILE_NAME);

      // use the regular expression (\\d+)-TI to find the digits preceding
      // the hyphen.
      Pattern p = Pattern.compile(PATTERN);
      // find() takes the leftmost match: for "setup-123-TI.exe" the group is "123-TI", the text
      // before the hyphen is "123" and the result is 123.
      Matcher m = p.matcher(s);

      // Check of a match
      if (m.find())
      {
         // get the matched text
         sn = m.group();

         // keep only the digits before the hyphen
         sn = sn.substring(0, sn.indexOf(DELIM_ID));
         // The pattern guarantees ASCII digits, so parsing fails only when the number exceeds
         // Integer.MAX_VALUE (2147483647); the ID then stays 0.
         try
         {
            id = Integer.parseInt(sn);
         }
         catch (NumberFormatException nfe)
         {
         }
      }

      return id;
   }

   private static boolean getBoolean(final String key, final boolean def)
   {
      if (properties == null)
      {
         loadProperties();
      }
      boolean result = def;
      if (properties != null)
      {
         final String value = properties.getProperty(key);
         if (value != null)
         {
            // Only a case-insensitive "true" sets the result; any other present value, including
            // "false", leaves the default unchanged.
            if (value.equalsIgnoreCase(TRUE))
            {
               result = true;
            }
         }
      }
      return result;
   }
   
   private static int getInt(final String key, final int def)
   {
      if (properties == null)
      {
         loadProperties();
      }
      int result = def;
      if (properties != null)
      {
         final String value = properties.getProperty(key);
         if (value != null)
         {
            // An empty value counts as absent; a non-numeric value is logged and also yields the
            // default.
            if (value.length() > 0)
            {
               try
               {
                  result = Integer.parseInt(value);
               }
               catch (NumberFormatException nfe)
               {
                  LOG.severe("Cannot read property: " + key);
               }
            }
         }
      }
      return result;
   }

   private static String getString(final String key, final String def)
   {
      if (properties == null)
      {
         loadProperties();
      }
      String result = def;
      if (properties != null)
      {
         final String value = properties.getProperty(key);
         if (value != null)
         {
            // An empty value falls back to the default as well, so a blank installer.file entry
            // gives getDistributorId "0-".
            if(value.length() > 0)
            {
               result = value;
            }
         }
      }
      return result;
   }
   
   private static void loadProperties()
   {
      FileInputStream fis = null;
      BufferedInputStream bis = null;
      final String path = SDAUtil.getInstallPropsFile();
      try
      {
         LOG.fine("Preferences file path: " + path);
         fis = new FileInputStream(path);
         bis = new BufferedInputStream(fis);

         // The Properties object exists before load runs, so a read error partway through leaves
         // it non-null and partly filled, and no reload is attempted later.
         properties = new Properties();
         properties.load(bis);
      }
      catch (FileNotFoundException fnfe)
      {
         LOG.severe("Cannot find installer.properties file: " + path);
      }
      catch (IOException ioe)
      {
         LOG.severe("Cannot read installer.properties file: " + path);
      }
      finally
      {
         // Close failures are swallowed so that they cannot replace the outcome of the load
         // already logged above.
         if (fis != null)
         {
            try
            {
               fis.close();
            }
            catch (IOException ioe)
            {
               //ignore any closing exceptions
            }
            fis = null;
         }
         if (bis != null)
         {
            try
            {
               bis.close();
            }
            catch (IOException ioe)
            {
               //ignore any closing exceptions
            }
            bis = null;
         }
      }
   }
}
