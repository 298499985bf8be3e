/*
 * Checks the codes SDALoader puts in an SDAPreferencesException: c01 while the data folder has no
 * admin preferences file, then c04 once that file exists holding only license.vendor=1.
 */
package com.ti.eps.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.exception.SDAPreferencesException;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loader's refusals: no admin preferences, then a vendor index out of range.
 */
public class SDALoaderTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void refusesMissingAdminPrefsThenUnknownVendor() throws Exception
   {
      String root = tmp.getRoot().getPath();
      // The temporary folder starts empty, so res/admin-license-prefs.properties does not exist
      // yet.
      assertRefused( "c01", root );

      File res = tmp.newFolder( "res" );
      Files.write( new File( res, "admin-license-prefs.properties" ).toPath(), "license.vendor=1\n".getBytes() );
      assertRefused( "c04", root );
   }

   private static void assertRefused( String code, String root ) throws SDAException
   {
      try
      {
         // Everything but feature, version and root is null, and the Locale cast selects the
         // overload; any other SDAException kind propagates and errors the test.
         SDALoader.loadLicenseMgr( "feat", "1.0", null, (Locale) null, root, null, null );
         fail();
      }
      catch ( SDAPreferencesException spe )
      {
         assertEquals( code, spe.getMessage() );
      }
   }
}
