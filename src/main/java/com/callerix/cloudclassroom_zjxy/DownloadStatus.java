/*
 * Integer codes for a download's state, from none through waiting, running and paused to complete,
 * plus two mixed wait/pause states.
 */
package com.callerix.cloudclassroom_zjxy;

public class DownloadStatus {
	final public static int NO_DOWNLOAD = 0;
	final public static int WAIT = 1;
	final public static int INIT = 2;
	final public static int DOWNLOADING = 3;
	final public static int PAUSE = 4;
	final public static int DOWNLOAD_COMPLETE = 5;
	final public static int WAIT_PAUSE = 6;
	final public static int PAUSE_WAIT = 7;
}
