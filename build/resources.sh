#!/usr/bin/env bash
# Build step (pom: generate-sources). Puts each AAR's classes on the class path (main AARs into
# target/classes, test-only ones into target/test-classes) and makes R with Debian's aapt for the app
# and for every library package that has resources, plus the resource apk (with the AARs' assets)
# and Robolectric's test_config.properties. Argument: the framework-res.apk to link against.
set -euo pipefail
fw=$1
T=target
rm -rf "$T/aar" "$T/assets"
mkdir -p "$T/aar" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools" "$T/main-src"
res=() pkgs=()
for f in "$T"/aars/all/*.aar; do
  n=$(basename "$f" .aar) d="$T/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  out=$T/test-classes
  [ -e "$T/aars/main/$n.aar" ] && out=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  # The app's assets are those of its AARs (JLaTeXMath's fonts), merged as the apk would hold them.
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  if [ -d "$d/res" ]; then
    # framework-res.apk is API 29: what the AARs keep for API 30 and later can't be linked.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -r {} +
    # aapt v1 takes neither the <id name=".."/> shorthand nor android:lStar (API 31).
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    find "$d/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$T/assets" -I "$fw" -J "$T/main-src" --extra-packages "$extra" -F "$T/resources.ap_"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/$T/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=io.brivolor.android
PROPS
