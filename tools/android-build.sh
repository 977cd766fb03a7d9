#!/bin/bash
# Called by the pom at generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (their classes onto the main and test class paths), then packages the app's resources with
# Debian's aapt into target/resources.ap_ (loaded by Robolectric) and writes R.
# usage: android-build.sh <basedir> <target dir> <framework-res.apk>
set -e
base=$1; target=$2; framework=$3
cd "$target/aar"
res=()
for a in */*.aar; do
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    case $a in
        main/*) unzip -qo "$d/classes.jar" -d "$target/classes"
                [ -d "$d/res" ] && res+=(-S "$d/res") ;;
        test/*) unzip -qo "$d/classes.jar" -d "$target/test-classes" ;;
    esac
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages com.galvarel.android.core:me.tangke.slidemenu:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galvarel.android.rf
PROPS
