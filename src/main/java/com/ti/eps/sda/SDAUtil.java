package com.ti.eps.sda;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;

/**
 * Resolves the files that SDAProperties names under the shared data folder,
 * or as they stand when no folder was set.
 */
public final class SDAUtil
{
   private static final Logger LOG = Logger.getLogger( SDAUtil.class.getName() );

   private static String sharedDataFolder = null;

   private SDAUtil()
   {
   }

   /**
    * Sets the folder under which the data files are found; null leaves their
    * paths as they stand.
    */
   public static void setSharedDataFolder( String root )
   {
      sharedDataFolder = root;
   }

   public static String getAdminPrefsFile()
   {
      return resolve( SDAProperties.getAdminPrefsFile() );
   }

   public static String getUserPrefsFile()
   {
      return resolve( SDAProperties.getUserPrefsFile() );
   }

   public static String getInstallPropsFile()
   {
      return resolve( SDAProperties.getInstallPropsFile() );
   }

   public static String getLicenseFile()
   {
      return resolve( SDAProperties.getLicenseFile() );
   }

   /**
    * Reads the device id file: its first line is the device number and its
    * second line the device version.
    * 
    * @return {device number, device version}, or null if the file cannot be read
    */
   public static String[] getDeviceInfo()
   {
      String[] info = null;
      String path = resolve( SDAProperties.getDeviceIdFile() );
      try
      {
         List<String> lines = Files.readAllLines( new File( path ).toPath() );
         if ( lines.size() >= 2 )
         {
            info = new String[] { lines.get( 0 ).trim(), lines.get( 1 ).trim() };
         }
      }
      catch ( IOException ioe )
      {
         LOG.fine( "Cannot read device id file: " + path );
      }
      return info;
   }

   private static String resolve( String path )
   {
      return ( null == sharedDataFolder ) ? path : new File( sharedDataFolder, path ).getPath();
   }
}
