package com.ti.eps.sda;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts shown to the user, from the "com.ti.eps.sda.res.messages" bundle in
 * the locale set at load time.
 */
public final class SDAMessages
{
   private static final String BUNDLE_NAME = "com.ti.eps.sda.res.messages";

   private static Locale locale = Locale.getDefault();

   private SDAMessages()
   {
   }

   /**
    * Sets the locale of the texts; null means the default locale.
    */
   public static void setLocale( Locale loc )
   {
      locale = ( null == loc ) ? Locale.getDefault() : loc;
   }

   public static String getString( String key )
   {
      return ResourceBundle.getBundle( BUNDLE_NAME, locale ).getString( key );
   }
}
