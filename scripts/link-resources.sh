#!/usr/bin/env bash
# Links the app's and its AARs' resources with Debian's aapt, unpacks the AARs' classes next to the app's,
# writes the R classes and the resource package Robolectric reads, and builds the empty native library
# that stands in for SQLCipher's (stubs/native/sqlcipher.c).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/native" src/main/assets
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -A src/main/assets -F "$T/ucombook.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/ucombook.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
gcc -shared -fPIC -o "$T/native/libsqlcipher.so" stubs/native/sqlcipher.c
