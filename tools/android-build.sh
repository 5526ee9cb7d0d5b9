#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources (pom.xml) from the project root, once the
# AAR dependencies are copied to target/aars/main (compile and runtime) and target/aars/test:
#  - unpacks each AAR's classes.jar into target/classes (test AARs: target/test-classes), which puts
#    them on the compile and test class paths;
#  - runs aapt on src/main/res together with the AARs' resources: R.java for com.bririrel.mpos and
#    for each AAR package that has an R class (same ids), and target/android/resources.ap_;
#  - writes com/android/tools/test_config.properties, from which Robolectric takes the manifest,
#    the resource apk and the package.
# Argument: the JDK home (for its jar tool).
set -euo pipefail
jar="$1/bin/jar"
framework=/usr/share/android-framework-res/framework-res.apk
root=$(pwd)
gen=target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" target/classes target/test-classes/com/android/tools target/android

res=()
pkgs=com.bririrel.mpos
for scope in main test; do
  out=$root/target/classes
  [ "$scope" = test ] && out=$root/target/test-classes
  for aar in target/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && "$jar" xf "$root/$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$out" && "$jar" xf "$root/$dir/classes.jar"); fi
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt (v1) knows neither <id name=".."/> nor android:lStar (API 31, newer than its framework)
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item name="\1" type="id"/>#g' -e '/"android:lStar"/d' {} +
      res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkgs=$pkgs:$(grep -m1 -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    fi
  done
done

aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J "$gen" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -F target/android/resources.ap_
# aapt can exit 0 after an error
if [ ! -f "$gen/com/bririrel/mpos/R.java" ] || [ ! -f target/android/resources.ap_ ]; then
  echo "aapt made no R.java or resources.ap_" >&2
  exit 1
fi

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/android/resources.ap_
android_custom_package=com.bririrel.mpos
PROPS
