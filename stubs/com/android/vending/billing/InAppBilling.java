// Stand-in for Google Play in-app billing (the store's purchase service, not served by any
// registry): the purchase state of the app's four items and a purchase request. Nothing is ever
// sold here: every item answers unpaid and every purchase is refused. Only the tests mark an item
// paid, through the package-private setPurchased.
package com.android.vending.billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class InAppBilling {

	public static final String NOTFALL = "notfall";
	public static final String ARZNEIMITTEL = "arzneimittel";
	public static final String DANI = "dani";
	public static final String THERAPIE = "therapie";

	private static final Set<String> purchased = new HashSet<String>();

	public InAppBilling(Context context) {
	}

	public boolean isPurchased(String item) {
		return purchased.contains(item);
	}

	/** Asks to buy item; the stand-in refuses every purchase and answers false. */
	public boolean purchase(String item) {
		return false;
	}

	static void setPurchased(String item, boolean paid) {
		if (paid) {
			purchased.add(item);
		} else {
			purchased.remove(item);
		}
	}
}
