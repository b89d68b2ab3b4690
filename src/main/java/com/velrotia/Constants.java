/*
 * Holds, as static strings, the web addresses the app's web-view screens load: a car search page,
 * a support portal and a contact page.
 */
package com.velrotia;

public class Constants {

	public static String WEB_SILENTCHEF ="https://book.cartrawler.com/?client=YOUR_CLIENT_ID&tv=YOUR_TV_ID#/searchcars";
	public static String Mietwagen_buchen_URL ="https://book.cartrawler.com/?client=YOUR_CLIENT_ID&tv=YOUR_TV_ID#/searchcars";
	public static String Buchung_verwalten_URL ="https://support.cartrawler.com/Portal/home";
	public static String Kontakt_URL ="http://www.booking-portal.example/app/contact-us/";

}
