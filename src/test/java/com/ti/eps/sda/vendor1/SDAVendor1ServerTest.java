/*
 * Checks that a license server name from the admin preferences reaches the licensing client cut to
 * 63 characters. A 70-character name is written into a private copy of the data folder and
 * migration is turned off. loadLicense must then fail with c17 while the stub records the
 * shortened name.
 */
package com.ti.eps.sda.vendor1;

import static org.junit.Assert.assertEquals;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.TestData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * loadLicense with a license server in the admin preferences and migration off.
 */
public class SDAVendor1ServerTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void serverRefusalAfterCuttingItsName() throws Exception
   {
      String root = TestData.copyInto( tmp.getRoot() ).getPath();
      char[] name = new char[70];
      Arrays.fill( name, 's' );
      set( new File( root, "res/admin-license-prefs.properties" ), "license.server.1", new String( name ) );
      set( new File( root, "res/user-license-prefs.properties" ), "check.to.migrate", "false" );

      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      SDAVendor1ImplTest.assertRefused( "c17" );
      NativeStringBuffer contacted = new NativeStringBuffer();
      // The stub keeps the last name passed to VLSsetContactServer, and this 256-character buffer
      // is wider than 70, so any cut comes from the code under test.
      LSAPIHelper.VLSgetContactServer( contacted, contacted.size() );
      assertEquals( new String( name, 0, 63 ), contacted.buffer.get() );
      SDALMAccess.shutdown();
   }

   /**
    * Loads the file, changes one key and rewrites the whole file with store, so its other keys are
    * kept.
    */
   private static void set( File file, String key, String value ) throws Exception
   {
      Properties p = TestData.read( file );
      p.setProperty( key, value );
      try ( OutputStream out = new FileOutputStream( file ) )
      {
         p.store( out, null );
      }
   }
}
