#!/bin/sh
# Unpacks the AARs and the PullToRefresh apklib, merges their classes into target/classes,
# makes R.java and the resource apk with Debian's aapt, and points Robolectric at them.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/generated-sources/r $T/res-apk $T/classes
RES="-S src/main/res"; PKGS=""
for a in $T/aar-files/*.aar; do
	d=$T/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
	[ -d "$d/res" ] && RES="$RES -S $d/res"
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS="$PKGS:$p"
done
for a in $T/aar-files/*.apklib; do
	d=$T/apklib; rm -rf $d; mkdir -p $d; unzip -qo "$a" -d $d
	# FloatMath is gone from Android 15: the WebView variants stay out of the build
	rm -f $d/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java $d/src/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
	RES="$RES -S $d/res"; PKGS="$PKGS:com.handmark.pulltorefresh.library"
done
PKGS=${PKGS#:}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
	-I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
	-F $T/res-apk/resources.ap_ ${PKGS:+--extra-packages $PKGS}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/res-apk/resources.ap_
android_custom_package=com.callerix.cloudclassroom_zjxy
P
