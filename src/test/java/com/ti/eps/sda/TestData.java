package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Copies of the data folder shipped in data/, for tests. A test class that
 * extends it loads managers from its own copy, shut down after each test.
 */
public abstract class TestData
{
   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();

   protected static String root;

   @BeforeClass
   public static void copyData() throws IOException
   {
      root = copyInto( tmp.getRoot() ).getPath();
   }

   @After
   public void shutdown() throws SDAException
   {
      try
      {
         SDALMAccess.shutdown();
      }
      catch ( IllegalStateException ise )
      {
         // nothing loaded
      }
   }

   /**
    * Copies data/res into root/res and returns root.
    */
   public static File copyInto( File root ) throws IOException
   {
      File res = new File( root, "res" );
      res.mkdirs();
      for ( File f : new File( "data", "res" ).listFiles() )
      {
         Files.copy( f.toPath(), new File( res, f.getName() ).toPath(), StandardCopyOption.REPLACE_EXISTING );
      }
      return root;
   }

   public static Properties read( File file ) throws IOException
   {
      Properties p = new Properties();
      try ( InputStream in = new FileInputStream( file ) )
      {
         p.load( in );
      }
      return p;
   }
}
