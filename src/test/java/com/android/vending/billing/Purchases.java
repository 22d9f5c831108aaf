package com.android.vending.billing;

/** Lets tests mark an item of the billing stand-in paid or unpaid, which the app itself never can. */
public class Purchases {

	public static void setPaid(String item, boolean paid) {
		InAppBilling.setPurchased(item, paid);
	}
}
