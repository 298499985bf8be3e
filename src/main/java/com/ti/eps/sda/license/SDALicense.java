package com.ti.eps.sda.license;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Base license class.
 * 
 */
public abstract class SDALicense {

	private static final Logger LOG = Logger.getLogger(SDALicense.class.getName());

	protected boolean companion;

	protected boolean concurrent;

	protected boolean permanent;

	protected boolean singleSeat;

	protected boolean subscription;

	protected boolean trial;

	protected boolean volume;
	
	protected String deviceNumber;
	protected String deviceVersion;

	protected long trialPeriod;

	private Date expirationDate;

	/**
	 * Constructs a new SDALicense object.
	 */
	public SDALicense() {
		// All type flags start false; each subclass constructor sets only the flags that apply to
		// it.
		companion 	= false;
		concurrent 	= false;
		permanent 	= false;
		singleSeat 	= false;
		subscription = false;
		trial 		= false;
		volume 		= false;
		deviceNumber = null;
		deviceVersion = null;

		trialPeriod = 0L;
		
		expirationDate = null;

	}
	public void setDeviceNumber(String deviceNumber){
			    	}

	/**
	 * Gets the device number. The base implementation
	 * provides none.
	 * 
	 * @return
	 */
	public String getDeviceNumber() {
		return null;
	}

	public void setDeviceVersion(String deviceVersion){
    }

	/**
	 * Gets the device version. The base implementation
	 * provides none.
	 * 
	 * @return
	 */
	public String getDeviceVersion() {
		return null;
	}
	/**
	 * Sets the expiration date of a subscription license.
	 * 
	 * @param expDate
	 */
	public final void setExpirationDate(Date expDate) {
		this.expirationDate = expDate;
	}
	
	/**
	 * Gets the expiration date of a subscription license.
	 * 
	 * @return
	 */
	public final Date getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Gets the remaining days in a subscription license.
	 * Based on the date on the expiration date of the
	 * license.
	 * 
	 * @return
	 */
	public final int getExpirationDays() {
		int remaining = 0;
		Date today = new Date();
		// With no expiration date the license is not a subscription, so 0 days remain.
		if (expirationDate != null) {
			// On or after the expiration instant the result stays 0 and never goes negative.
			if (today.before(expirationDate)) {
				// Milliseconds are divided by 86,400,000 and the cast truncates. For example, 36
				// hours left gives 1.5, which becomes 1, and anything under 24 hours gives 0.
				double dLeft = ((double)(expirationDate.getTime() - today.getTime()) / 24 / 60 / 60 / (double)1000);
				remaining = (int) dLeft;
			}
		}
		return remaining;
	}
	
	/**
	 * Sets the trial period of a trial license.
	 * 
	 * @param period
	 */
	public void setTrialPeriod(long period) {
	}

	/**
	 * Gets the trial period of a trial license.
	 * 
	 * @return period
	 */
	public long getTrialPeriod() {
		return 0L;
	}
	
	// license type predicates
	
	/**
	 * Determines whether or not this is a companion license.
	 * 
	 * @return
	 */
	public boolean isCompanion() {
		return companion;
	}

	/**
	 * Determines whether or not this is a concurrent license.
	 * 
	 * @return
	 */
	public boolean isConcurrent() {
		return concurrent;
	}

	/**
	 * Determines whether or not the subscription
	 * license has expired.
	 * 
	 * @return
	 */
	public final boolean isExpired() {
		boolean expired = false;
		if (expirationDate != null) {
			Date today = new Date();
			// The comparison is strict, so at the exact expiration millisecond the license is not
			// yet expired.
			if (expirationDate.before(today)) {
				expired = true;
			}
		}
		return expired;
	}
	
	/**
	 * Determines whether or not a subscription 
	 * license is within a specified range to the
	 * expiration date.
	 *  
	 * @param days	the number of days before expiration
	 * @return
	 */
	public final boolean isExpiring(int days) {
		boolean expiring = false;
		if (expirationDate != null) {
			Date today = new Date();
			if (today.before(expirationDate)) {
				// The warning date is local midnight on the expiration day, moved back by the
				// given number of days.
				Calendar cal = Calendar.getInstance();
				cal.setTime(expirationDate);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// The sign of days is ignored, so -7 and 7 both mean seven days. With 0, the
				// warning starts at midnight on the expiration day.
				int deltaDays = (days > 0 ? -days : days);
				cal.add(Calendar.DATE, deltaDays);
				Date warnDate = cal.getTime();
				// For example, with expiration on the 15th at 18:00 and days of 30, this is true
				// once today passes midnight thirty days before the 15th, until expiration.
				if (warnDate.before(today)) {
					expiring = true;
				}
			}
		}
		return expiring;
	}

	/**
	 * Determines whether or not this is a permanent license.
	 * 
	 * @return
	 */
	public boolean isPermanent() {
		return permanent;
	}

	/**
	 * Determines whether or not this is a single-seat license.
	 * 
	 * @return
	 */
	public boolean isSingle() {
		return singleSeat;
	}
	
	/**
	 * Determines whether or not this is a subscription license.
	 * 
	 * @return
	 */
	public final boolean isSubscription() {
		// Subscription status comes only from the expiration date, not from a flag. Any non-null
		// date makes the license a subscription.
		return expirationDate != null;
	}

	/**
	 * Determines whether or not this is a trial license.
	 * 
	 * @return
	 */
	public boolean isTrial() {
		return trial;
	}

	/**
	 * Determines whether or not this is a volume license.
	 * 
	 * @return
	 */
	public boolean isVolume() {
		return volume;
	}
	

	/**
	 * Counts the calendar days from start to end after both are truncated to local midnight. It
	 * returns 0 when end is on or before start. For example, the 10th at 23:00 to the 11th at
	 * 01:00 gives 1.
	 */
	private static final int getDaysBetween(Date start, Date end) {
		int numDays = 0;
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		startDate.setTime(start);
		endDate.setTime(end);
	
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MILLISECOND, 0);
		
		endDate.set(Calendar.HOUR_OF_DAY, 0);
		endDate.set(Calendar.MINUTE, 0);
		endDate.set(Calendar.SECOND, 0);
		endDate.set(Calendar.HOUR_OF_DAY, 0);
		endDate.set(Calendar.MILLISECOND, 0);

		while (startDate.before(endDate)) {
		    startDate.add(Calendar.DATE, 1);
		    ++numDays;
		}
		return numDays;
	}
}
