#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build (no Gradle, no Android SDK).
# Called by exec-maven-plugin at generate-sources:
#   android-res.sh BASEDIR TARGET APP_PACKAGE FRAMEWORK_RES_APK [EXTRA_PACKAGES]
# EXTRA_PACKAGES (colon-separated) get an R like a library's: the app's own code that reads R under another package.
# Reads TARGET/aar/{main,test}.path (written by dependency:build-classpath with includeTypes=aar, in Maven's
# dependency order) and TARGET/aar/jetifier.classpath (written by antrun), then:
#   1. runs Jetifier on AARs still built against android.support.* and unzips each AAR into TARGET/aar/exploded/;
#   2. unzips its classes.jar and libs/*.jar into TARGET/classes (compile/provided scope) or TARGET/test-classes
#      (runtime/test scope): that puts them on javac's and surefire's class paths;
#   3. runs aapt over src/main/res + every AAR's res/ (app first: the first -S wins), writing the app's R.java to
#      TARGET/generated-sources/aapt, the resource APK TARGET/<pkg>.ap_ (compiled manifest, resources.arsc, res/,
#      and src/main/assets as assets/), and an R.java for every AAR's manifest package (see below);
#   4. writes TARGET/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, sed, java (for Jetifier), aapt + android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
base=$1 target=$2 pkg=$3 fw=$4 extra=${5:-}
aar=$target/aar
gen=$target/generated-sources/aapt
apk=$target/$pkg.ap_
command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$fw" ] || { echo "android-res.sh: $fw not found (apt-get install android-framework-res)" >&2; exit 1; }

# AAR res/ is written for aapt2; rewrite the few aapt2-only forms that aapt v1 rejects:
#  <id name="x"/>                        -> <item type="id" name="x"/>  ("Found tag id where item is expected")
#  <attr format="..." name="android:x"/> -> <attr name="android:x"/>    ("Attribute "android:x" has already been defined")
#  "@id/x" outside values/               -> "@+id/x"                    ("No resource found that matches the given name")
aapt1_fixup() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# Pre-AndroidX AARs (classes naming android/support/...) go through Jetifier, as with AGP's android.enableJetifier.
# AndroidX and Material themselves keep a few android.support.v4.* AIDL classes: skip them, as AGP does.
jetify_if_needed() {
  local f=$1 out=$aar/jetified/$2.aar tmp n
  case "$f" in */androidx/*|*/com/google/android/material/*|*/com/android/support/*) echo "$f"; return;; esac
  tmp=$(mktemp); unzip -p "$f" classes.jar > "$tmp" 2>/dev/null || true
  n=$(unzip -p "$tmp" 2>/dev/null | grep -ac 'android/support/' || true)   # no grep -q: pipefail + SIGPIPE
  rm -f "$tmp"
  if [ "${n:-0}" = 0 ]; then echo "$f"; return; fi
  if [ ! -f "$out" ] || [ "$f" -nt "$out" ]; then
    mkdir -p "$aar/jetified"
    java -cp "$(cat "$aar/jetifier.classpath")" "$base/build/Jetify.java" "$f" "$out" >&2
  fi
  echo "$out"
}

res_args=() pkgs=()
if [ -n "$extra" ]; then IFS=: read -r -a pkgs <<< "$extra"; fi
if [ -d "$base/src/main/res" ]; then res_args+=(-S "$base/src/main/res"); fi
for scope in main test; do
  list=$aar/$scope.path
  [ -f "$list" ] || continue
  dest=$target/classes; if [ "$scope" = test ]; then dest=$target/test-classes; fi
  # another set of AARs than last time (a version changed): start the class folder afresh, javac fills it again
  if ! cmp -s "$list" "$aar/$scope.extracted"; then rm -rf "$dest"; fi
  mkdir -p "$dest/.aar-extracted"
  IFS=: read -r -a files < "$list" || true   # the file has no trailing newline: read returns 1
  for f in "${files[@]}"; do
    [ -f "$f" ] || continue
    name=$(basename "$(dirname "$(dirname "$(dirname "$f")")")").$(basename "$f" .aar)   # e.g. appcompat.appcompat-1.3.1
    f=$(jetify_if_needed "$f" "$name")
    d=$aar/exploded/$name
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; aapt1_fixup "$d"; touch "$d/.done"
    fi
    if [ ! -f "$dest/.aar-extracted/$name" ] || [ "$d/.done" -nt "$dest/.aar-extracted/$name" ]; then
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
      done
      touch "$dest/.aar-extracted/$name"
    fi
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then res_args+=(-S "$d/res"); fi
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$p" ] && [ "$p" != "$pkg" ] && [[ " ${pkgs[*]-} " != *" $p "* ]]; then pkgs+=("$p"); fi
  done
  cp "$list" "$aar/$scope.extracted"
done

# aapt again only when an input changed (the AAR lists, the app's res/, assets/, manifest, this script)
sig=$({ cat "$aar"/*.path; echo "$pkg $fw"
        { find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$base/build" \
             -printf '%p %T@ %s\n' 2>/dev/null || true; } | sort; } | md5sum)
if [ -f "$apk" ] && [ -d "$gen" ] && [ "$(cat "$aar/aapt.sig" 2>/dev/null)" = "$sig" ]; then
  echo "android-res.sh: resources up to date"
else
  rm -rf "$gen" "$aar/aapt.sig"; mkdir -p "$gen"
  asset_args=(); if [ -d "$base/src/main/assets" ]; then asset_args=(-A "$base/src/main/assets"); fi
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
    -I "$fw" -J "$gen" -F "$apk"

  # R classes of the libraries. aapt's --extra-packages would write a full copy of the app's R.java for each of
  # the ~45 packages (here 46 x 37,000 lines: +18 s of javac, +14 MB of classes). Instead: make the app R's inner
  # classes non-final and give each library package an R whose inner classes extend them; getstatic on
  # androidx/appcompat/R$attr.x resolves through the superclass (JVMS 5.4.3.2), and javac accepts it too.
  appR=$gen/${pkg//.//}/R.java
  sed -i -E 's/^    public static final class ([a-z]+) \{/    public static class \1 {/' "$appR"
  kinds=$(sed -n -E 's/^    public static class ([a-z]+) \{.*/\1/p' "$appR")
  for p in "${pkgs[@]}"; do
    out=$gen/${p//.//}/R.java; mkdir -p "$(dirname "$out")"
    { echo "package $p;"; echo "public final class R {"; echo "    private R() {}"
      for k in $kinds; do echo "    public static final class $k extends $pkg.R.$k { private $k() {} }"; done
      echo "}"; } > "$out"
  done
  echo "$sig" > "$aar/aapt.sig"
  echo "android-res.sh: $(( ${#res_args[@]} / 2 )) res dirs, ${#pkgs[@]} library packages -> $(find "$gen" -name R.java | wc -l) R.java, $apk"
fi

# Robolectric 4.18.1 reads exactly these three keys (org.robolectric.internal.DefaultManifestFactory);
# android_merged_resources / android_merged_assets are not read: assets must be inside the APK (aapt -A).
props=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
cat > "$props" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
