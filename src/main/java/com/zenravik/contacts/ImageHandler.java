/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenravik.contacts;

public class ImageHandler {
	
	

}
