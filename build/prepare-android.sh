#!/usr/bin/env bash
# Build step (generate-sources): explodes the AndroidX AARs onto the class paths, and runs Debian's aapt to make R
# and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AAR classes onto the class paths (once per set of AARs).
explode() { # $1 = folder of copied AARs, $2 = class output folder
  local aar dir
  for aar in $(find "$T/aar/$1" -name '*.aar' | sort); do
    dir="$T/aar-x/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" && rm -f "$2/META-INF/MANIFEST.MF"
    done
    if [ -d "$dir/res" ]; then # aapt v1 with the Android 10 framework: two patches
      find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
        -e '/android:lStar/d' {} +
    fi
  done
}
mkdir -p "$T/classes" "$T/test-classes"
explode main "$T/classes"
explode test "$T/test-classes"

# 2. One aapt call: R for the app and every library, and the resource apk.
mkdir -p "$T/aapt" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
  src/main/AndroidManifest.xml > "$T/aapt/AndroidManifest.xml"
resdirs=() packages=()
for dir in $(find "$T/aar-x" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -d "$dir/res" ] || continue
  resdirs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$T/aapt/AndroidManifest.xml" -S src/main/res "${resdirs[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_" --custom-package com.example.hawk_wallet \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --min-sdk-version 21 --target-sdk-version 35
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/aapt/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.example.hawk_wallet
PROPS
