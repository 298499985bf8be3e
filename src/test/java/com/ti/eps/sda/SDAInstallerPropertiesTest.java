/*
 * Checks that the distributor id comes from the installer properties under the shared data folder:
 * 0 while the file is absent, then the number in its installer file name.
 */
package com.ti.eps.sda;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The distributor id from the installer properties under the data folder.
 */
public class SDAInstallerPropertiesTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void distributorIdFromInstallerFileName() throws Exception
   {
      SDAUtil.setSharedDataFolder( tmp.getRoot().getPath() );
      assertEquals( 0, SDAInstallerProperties.getDistributorId() );

      File res = tmp.newFolder( "res" );
      // Written after the first query yet seen by the second, so the earlier 0 is not kept.
      Files.write( new File( res, "installer.properties" ).toPath(), "installer.file=setup_1234-TI.exe\n".getBytes() );
      assertEquals( 1234, SDAInstallerProperties.getDistributorId() );
   }
}
