#!/usr/bin/env bash
# Run by Maven in generate-sources, with the target folder as $1. Unpacks the AARs that Maven
# copied to $1/aars, puts their classes in $1/classes, makes R with Debian's aapt from the app's
# res and theirs, and tells Robolectric where the manifest and the resource package are.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
res=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brarevex.easyvideocrop\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
