#!/usr/bin/env bash
# Called by the build (generate-sources): puts the AARs' classes on the class paths, merges the
# manifests, compiles the resources with Debian's aapt and writes the R classes and the resources
# APK that Robolectric reads. Run from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

rm -rf "$T/aar-x" "$T/aar-res" "$T/android" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/aar-res" "$T/android" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# Unpack the AARs; their classes.jar and libs/*.jar go into the class output folders.
extract() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$T/aar-x/$name"
    for jar in "$T/aar-x/$name/classes.jar" "$T/aar-x/$name"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
extract "$T/aar/main" "$T/classes"
extract "$T/aar/test" "$T/test-classes"

# Library manifests and res folders, app first.
libs=(); res=(); pkgs=()
for d in "$T"/aar-x/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$(basename "$d")" in monitor-*|espresso-*) continue ;; esac
  libs+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=("$pkg=$d/res"); pkgs+=("$pkg")
  fi
done
python3 tools/merge_manifest.py src/main/AndroidManifest.xml "$T/android/AndroidManifest.xml" "${libs[@]}"
python3 tools/aapt_compat.py "$FW" "$T/aar-res" "${res[@]}"

args=(-S src/main/res)
for r in "${res[@]}"; do args+=(-S "$T/aar-res/${r%%=*}"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/android/AndroidManifest.xml" -I "$FW" -A src/main/assets "${args[@]}" \
  -J "$T/generated-sources/r" --output-text-symbols "$T/android" \
  -F "$T/android/resources.ap_"

# One R per package that reads it: the libraries', and the app's own packages that use R
# unqualified (the first commit's own R.java files under com/tutk stay as they are).
app_r="$T/generated-sources/r/tw/evvedor/R.java"
for pkg in "${pkgs[@]}" unnamed com.tutk.core; do
  dir="$T/generated-sources/r/${pkg//.//}"
  [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  sed "s/^package tw\.evvedor;/package $pkg;/" "$app_r" > "$dir/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/android/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=tw.evvedor
PROPS
