/*
 * Command-line caller of the license library. It loads a manager for the given feature and version
 * from the data folder named first, identifying the application only when six arguments are given.
 * It then prints the manager and feature, asks for a license and prints its kinds and expiry date,
 * and prints validity and trial days left before shutting the manager down. The instance passed at
 * load is the validation listener.
 */
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.exception.SDAException;

/**
 * A caller of the SDA library: loads the license manager for a feature and
 * version from a data folder, asks for a license and prints what it got.
 *
 * Arguments: root feature version [appName appVersion productId]
 */
public final class LicenseExample implements SDAValidationListener
{
   /**
    * Prints the last revalidation failure, whose message is its error code.
    */
   public void validationFailed( SDAException sdae )
   {
      System.out.println( "License no longer valid: " + sdae.getMessage() );
   }

   public static void main( String[] args ) throws SDAException
   {
      // Three arguments give root, feature and version; six add app name, app version and product
      // id; any other count prints usage and returns.
      if ( args.length != 3 && args.length != 6 )
      {
         System.out.println( "usage: LicenseExample root feature version [appName appVersion productId]" );
         return;
      }
      SDAClientIdentifier client = null;
      if ( args.length == 6 )
      {
         // The app name doubles as the app id that titles the migration window, with no image or
         // icon; a non-numeric product id makes parseInt throw NumberFormatException.
         client = new SDAClientIdentifier( args[3], args[4], Integer.parseInt( args[5] ), args[3], null, null );
      }
      // The order differs from the command line: feature and version come first and root fourth.
      SDALMAccess.loadLicenseMgr( args[1], args[2], new LicenseExample(), args[0], client );
      System.out.println( "Manager: " + SDALMAccess.getVersionString() );
      System.out.println( "Feature: " + SDALMAccess.getFeature() + " " + SDALMAccess.getVersion() );
      try
      {
         // A refused license is caught so the lines below still print; load failures above leave
         // main.
         SDALMAccess.loadLicense();
         System.out.println( "Single: " + SDALMAccess.hasSingleLicense()
                             + ", companion: " + SDALMAccess.hasCompanionLicense()
                             + ", concurrent: " + SDALMAccess.hasConcurrentLicense()
                             + ", trial: " + SDALMAccess.hasTrialLicense()
                             + ", expires: " + SDALMAccess.getLicenseExpirationDate() );
      }
      catch ( SDAException sdae )
      {
         System.out.println( "No license: " + sdae.getMessage() );
      }
      System.out.println( "Valid: " + SDALMAccess.isValidLicense() );
      System.out.println( "Trial days left: " + SDALMAccess.getTrialRemainingDays() );
      SDALMAccess.shutdown();
   }
}
