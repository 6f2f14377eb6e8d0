#!/usr/bin/env bash
# Run by Maven in each part (argument: the part's folder). Maven puts no AAR on a class path, so
# the classes of the AARs copied to target/aar go into target/classes, and those of test-only AARs
# into target/test-classes. A part with res/ gets R (for it and every AAR package) and a resource
# apk from Debian's aapt, named in the test_config.properties that Robolectric reads.
set -euo pipefail
shopt -s nullglob
cd "$1"
t=$PWD/target
for dir in aar:classes aar-test:test-classes; do
  for a in "$t/${dir%%:*}"/*.aar; do
    x=${a%.aar}
    unzip -qo "$a" -d "$x"
    [ ! -f "$x/classes.jar" ] || unzip -qo "$x/classes.jar" -d "$t/${dir#*:}"
  done
done
[ -d src/main/res ] || exit 0
res=() packages=()
for x in "$t"/aar/*/; do
  [ -d "$x/res" ] || continue
  res+=(-S "$x/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
done
mkdir -p "$t/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
PROPS
