#!/bin/bash
# Android build steps that Maven lacks: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, makes R and the resource apk with aapt, and writes the
# test_config.properties by which Robolectric finds the app.
set -e
t=target
for a in $t/aar/*.aar $t/aar-test/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && unzip -q "$a" -d "$d"
    out=$t/classes
    [[ $a == $t/aar-test/* ]] && out=$t/test-classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
done
res=()
for d in $t/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$packages" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=xdev.art.paintapp
END
