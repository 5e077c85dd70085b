#!/bin/bash
# Build step: unpacks the AARs' classes into target/classes; aapt makes R for the app and each
# library, and the resource package that Robolectric loads.
set -e
cd target
mkdir -p classes aar r
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] && res+=" -S $d/res" && pkgs+=:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -c10-)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J r -F resources.ap_
