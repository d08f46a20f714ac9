#!/bin/bash
# Unpacks each AAR's classes into target/classes and compiles the app's and the libraries'
# resources with Debian's aapt into one resource apk, making R for every package.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aar-files
work=$out/aar-unpacked
rm -rf "$work" && mkdir -p "$work" "$out/classes" "$out/generated-sources/aapt" "$out/tmp"
resdirs=() pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [[ -f $dir/classes.jar ]]; then
    unzip -q -o "$dir/classes.jar" -d "$out/classes"
  fi
  for jar in "$dir"/libs/*.jar; do
    if [[ -f $jar ]]; then unzip -q -o "$jar" -d "$out/classes"; fi
  done
  if [[ -d $dir/res ]]; then
    # aapt2-only syntax that Debian's aapt (aapt1) cannot read
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [[ -s $dir/R.txt && -f $dir/AndroidManifest.xml ]]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [[ -n $pkg ]] && pkgs+=("$pkg")
  fi
done
rm -f "$out/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/aapt" --extra-packages "$extra" \
  -F "$out/resources.ap_"
