#!/bin/bash
# Unpacks the AARs that Maven copied (classes into the class folders), then compiles the
# resources with aapt into R.java and resources.ap_.
# Usage: resources.sh <target dir> <generated sources dir>
set -e
target="$1"
gen="$2"
base="$(cd "$(dirname "$0")/../.." && pwd)"
mkdir -p "$gen" "$target/classes" "$target/test-classes"
res=(-S "$base/src/main/res")
packages=()
for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -J "$gen" -F "$target/resources.ap_"
