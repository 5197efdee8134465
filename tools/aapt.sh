#!/usr/bin/env bash
# Builds the Android side of the app for Maven, after maven-dependency-plugin has copied the
# AARs to TARGET/aars: unpacks each, puts every AAR's classes into TARGET/classes, hands its res/ (mended for
# Debian's aapt 1) to aapt with the app's own res, and writes R.java for the app and each library
# package, the resource APK and the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
libres=$target/aar-res
rm -rf "$gen" "$libres"
mkdir -p "$gen" "$libres" "$target/classes/com/android/tools"
res_args=() packages=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar) aar=$target/aars/$(basename "$file" .aar)
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$libres/$name"
  # aapt 1 takes no <id/> element, no format on an android: attr, and no @id/ before its @+id/.
  find "$libres/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$libres/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$libres/$name")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
# API 29's aapt knows no specialUse service type; Robolectric reads the manifest as it stands.
sed 's/ android:foregroundServiceType="specialUse"//' "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m -J "$gen" -M "$target/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
  -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melrinia.app
PROPS
