#!/usr/bin/env bash
# Called by Maven in generate-sources: puts the AARs' classes on the class paths, has Debian's aapt
# make R (for app.tellaza and the libraries' packages) and the resources apk, and tells Robolectric
# where they are.
# Arguments: target dir, framework-res.apk, the libraries' R packages (':'-joined).
set -e
target=$1 framework=$2 packages=$3
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$target/aars"
mkdir -p unpacked "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
for kind in main test; do
  out=$target/classes
  [ $kind = test ] && out=$target/test-classes
  for aar in $kind/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    # androidx.core's attrs clash with support-compat's; its R still comes from --extra-packages.
    case $aar in
      *androidx.core.core-*) ;;
      *) if [ $kind = main ] && [ -d "$dir/res" ]; then res+=(-S "$PWD/$dir/res"); fi ;;
    esac
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=app.tellaza\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
