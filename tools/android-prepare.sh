#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency into <build dir>/aar-files/.
#  0. unpacks each AAR into <build dir>/aars/<group.artifact-version>/
#  1. puts each AAR's classes.jar (and libs/*.jar) onto the class path by unzipping it into <build dir>/classes
#  2. merges assets, then runs aapt: R.java for the app and every library package + a binary resources apk
#  3. writes com/android/tools/test_config.properties so Robolectric finds the apk, manifest and assets
set -euo pipefail
BASEDIR="$1"; PKG="$2"; TARGET="${3:-$1/target}"; EXTRA_PKGS="${4:-}"
AARS="$TARGET/aars"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
ASSETS="$TARGET/merged-assets"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN"; mkdir -p "$TARGET"; touch "$TARGET/.build-start"   # test-summary.sh counts only reports newer than this
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$GEN" "$RES"
rm -rf "$ASSETS"; mkdir -p "$ASSETS"

rm -rf "$AARS"; mkdir -p "$AARS"
for aar in "$TARGET"/aar-files/*.aar; do
  unzip -qo "$aar" -d "$AARS/$(basename "$aar" .aar)"
done

# library res written for aapt2 that Debian's aapt (aapt1) rejects:
#  - <id name="x"/>                      -> <item type="id" name="x"/>
#  - <attr format="float" name="android:alpha"/> inside declare-styleable (re-declares a framework attr's format)
find "$AARS" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +

# aapt1 rejects forward references (@id/x used above the @+id/x that defines it): declare every id up front
mkdir -p "$TARGET/extra-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$RES" "$AARS"/*/res 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$TARGET/extra-res/values/ids.xml"

res_args=(); pkgs=()
for dir in "$AARS"/*/; do
  dir="${dir%/}"
  # 1. classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$TARGET/classes"
  if [ -d "$dir/libs" ]; then for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done; fi
  # 2. resources / assets
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$ASSETS/"
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$ASSETS/"
for p in ${EXTRA_PKGS//:/ }; do pkgs+=("$p"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -f "$APK"
# the app's own res first: with --auto-add-overlay the first -S wins
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$RES" "${res_args[@]}" -S "$TARGET/extra-res" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" -F "$APK" \
  --custom-package "$PKG" --extra-packages "$extra"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$RES
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
echo "android-prepare: $(find "$GEN" -name R.java | wc -l) R.java files, apk $(stat -c %s "$APK") bytes"
