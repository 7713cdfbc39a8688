#!/usr/bin/env bash
# Called by pom.xml before compiling. Unpacks the aar dependencies that Maven copied to
# target/aar-main and target/aar-test, puts the classes of each on the compile or test classpath,
# and runs Debian's aapt over the app's res/ and every library's res/: that makes the R classes
# (final ids, for the app and each library package), the resource APK, and the config through
# which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=() packages=()
for scope in main test; do
  classes=$t/classes
  [ "$scope" = test ] && classes=$t/test-classes
  for aar in "$t/aar-$scope"/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" vn.edu.gartadex.soict.qhntc.sports \
  > "$t/test-classes/com/android/tools/test_config.properties"
