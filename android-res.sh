#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources (see pom.xml).
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar/ (main) and
#     target/aar/test/ (Robolectric's own AAR deps); their classes.jar go into target/classes
#     and target/test-classes, which puts them on the compile and test class paths;
#  2. compiles src/main/res together with every library's res/ using Debian's aapt (Android 10)
#     (the 2020-era libraries in pom.xml need no rewrites of aapt2-only syntax); it also
#     writes target/generated-sources/r/**/R.java for the app package and every library package
#     that has resources, and target/android/resources.ap_ (binary resources + manifest);
#  3. writes target/test-classes/com/android/tools/test_config.properties, which is how
#     Robolectric (binary resource mode, the default) finds that apk and the manifest.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
BASE=$(cd "$(dirname "$0")" && pwd)
T=$BASE/target
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: needs aapt, unzip and $FRAMEWORK: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi

X=$T/android/aar
R=$T/generated-sources/r
rm -rf "$X" "$R"
mkdir -p "$X/test" "$R" "$T/classes" "$T/test-classes/com/android/tools"

# 1. unpack
S=(); PKGS=()
for f in "$T"/aar/*.aar; do
  name=$(basename "$f" .aar); aar=$X/$name
  unzip -q "$f" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$aar/res" ]; then S+=(-S "$aar/res"); fi
  # a library whose R.txt lists symbols gets an R class in its own package (as with Gradle)
  if [ -s "$aar/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  name=$(basename "$f" .aar)
  unzip -qo "$f" classes.jar -d "$X/test/$name"
  unzip -qo "$X/test/$name/classes.jar" -d "$T/test-classes"
done

# 2. aapt. The app's res comes first, so it overrides the libraries' (first -S wins).
#  --max-res-version 30: skip -v31+ dirs (API 31+ framework attrs and colours, e.g. material's
#  dynamic colours, that Android 10's framework-res.apk lacks).
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
if ! aapt package -f -m --auto-add-overlay --max-res-version 30 \
    -M "$MANIFEST" -S "$BASE/src/main/res" "${S[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
    -J "$R" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -F "$T/android/resources.ap_" > "$T/android/aapt.log" 2>&1; then
  cat "$T/android/aapt.log" >&2
  exit 1
fi
# 3. Robolectric's build-system properties
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
