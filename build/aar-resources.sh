#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied to target/aar (their classes onto the class
# path) and builds R and the resources apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: an AAR; $2: the classes folder its jars go to
  local d=$T/aar/x/$(basename "$1" .aar)
  [ -d "$d" ] && return
  mkdir -p "$d" "$2"
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*'; fi
  done
}

for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
# AARs that only the tests bring (androidx.test)
for a in $T/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

res=()
pkgs=()
for a in $T/aar/main/*.aar; do
  d=$T/aar/x/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

out=$T/generated-sources/r
apk=$T/resources.ap_
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar/main -newer "$apk" | head -n 1)" ]; then
  exit 0
fi
rm -rf "$out"
mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$out" -F "$apk"
