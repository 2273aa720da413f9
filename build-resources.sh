#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by the pom before compile:
# unpacks the AARs' classes into target/classes, compiles and links the libraries' and the app's
# resources with Debian's aapt2 (R.java's ids kept through --stable-ids), and writes the
# test_config.properties through which Robolectric finds the linked resources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R=src/main/java/com/norlabex/cat/fcd/player/R.java

mkdir -p $T/classes $T/aar $T/res-flat $T/generated-sources/r $T/test-classes/com/android/tools
rm -f $T/res-flat/app.zip
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $T/res-flat/"$name".zip
    fi
  fi
  if [ -f $T/res-flat/"$name".zip ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

aapt2 compile --dir src/main/res -o $T/res-flat/app.zip

awk '/static final class/ { type = $5 }
     type != "styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
       sub(";", "", $6); printf "com.norlabex.cat.fcd.player:%s/%s = 0x%x\n", type, $4, $6 }' \
  $APP_R > $T/stable-ids.txt

extra=$(IFS=:; echo "${packages[*]}")
overlays=()
for flat in $T/res-flat/*.zip; do [ "$flat" = $T/res-flat/app.zip ] || overlays+=(-R "$flat"); done
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --non-final-ids --stable-ids $T/stable-ids.txt \
  --custom-package com.prirotec.arc --extra-packages "$extra" \
  --java $T/generated-sources/r "${overlays[@]}" -R $T/res-flat/app.zip

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.norlabex.cat.fcd.player
EOF
