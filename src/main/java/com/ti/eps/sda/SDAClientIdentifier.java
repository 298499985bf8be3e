package com.ti.eps.sda;

import java.awt.Image;

/**
 * Identifies the application that asks for a license: its name, version and
 * product id, used to migrate an older installation, and its id, image and
 * icon, shown by the migration progress window.
 */
public final class SDAClientIdentifier
{
   private final String appName;
   private final String appVersion;
   private final int    productId;
   private final String appId;
   private final Image  appImage;
   private final Image  appIcon;

   public SDAClientIdentifier( String appName, String appVersion, int productId,
                               String appId, Image appImage, Image appIcon )
   {
      this.appName    = appName;
      this.appVersion = appVersion;
      this.productId  = productId;
      this.appId      = appId;
      this.appImage   = appImage;
      this.appIcon    = appIcon;
   }

   public String getAppName()
   {
      return appName;
   }

   public String getAppVersion()
   {
      return appVersion;
   }

   public int getProductId()
   {
      return productId;
   }

   public String getAppId()
   {
      return appId;
   }

   public Image getAppImage()
   {
      return appImage;
   }

   public Image getAppIcon()
   {
      return appIcon;
   }
}
