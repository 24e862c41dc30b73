/*
 * Two string tags, one for an error and one for loading.
 */
package com.callerix.cloudclassroom_zjxy;

public class FragmentTag {
	final public static String ERRTAG = "ERRTAG";
	final public static String LOADINGTAG = "LOADINGTAG";
}
