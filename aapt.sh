#!/bin/bash
# Generates R.java for the app and the support libraries, and the resource package Robolectric loads.
# Run by Maven in generate-sources (pom.xml); the AARs were copied to target/aars in initialize.
set -e
T=target
rm -rf $T/aar $T/gen && mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools
RES=() PKGS=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/gen -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=bin.mt.mtza
android_merged_assets=$PWD/src/main/assets
PROPS
