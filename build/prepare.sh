#!/bin/bash
# Resource step of the Maven build (generate-sources): unpacks the AARs, runs Debian's aapt to make R
# for the app, its own library packages and every AAR package, packs the resources Robolectric loads,
# runs protoc and aidl over src/main/proto and src/main/aidl, and writes BuildConfig.
# Usage: build/prepare.sh [build directory]   (default: target)
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
G=$T/generated-sources/r
rm -rf "$T/aar-x" "$G"; mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$G"
pk=(com.zenvetia.recognize com.zenvetia.dictionaryaar); sdirs=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  out=$T/classes; case $n in monitor-*|tracing-*) out=$T/test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  # aapt links against API 29, which has no android:lStar (core 1.9): an app attribute of the same R field name stands in
  [ -f "$d/res/values/values.xml" ] && sed -i 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' "$d/res/values/values.xml"
  [ -d "$d/res" ] && sdirs+=(-S "$d/res")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$G" -M src/main/AndroidManifest.xml -S src/main/res "${sdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$T/resources.ap_"
if [ -d src/main/proto ]; then protoc -Isrc/main/proto --java_out="$G" src/main/proto/*.proto; fi
if [ -d src/main/aidl ]; then
  for f in $(cd src/main/aidl && find . -name '*.aidl'); do aidl -Isrc/main/aidl -o"$G" "src/main/aidl/$f"; done
fi
# JNI stand-ins in stubs/native (each .c -> $T/native/lib<name>.so; runs and tests set java.library.path to it)
mkdir -p "$T/native"; jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c" -lopencc; done
mkdir -p "$G/com/zenvetia/wps/go"
cat > "$G/com/zenvetia/wps/go/BuildConfig.java" <<JAVA
package com.zenvetia.wps.go;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zenvetia.wps.go";
    public static final long buildTime = $(date +%s)000L;
}
JAVA
top=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.zenvetia.wps.go
PROPS
