#!/bin/bash
# Builds the app's JNI wrappers over Debian's LibRaw and libtiff.
# Usage: jni.sh <java home> <output dir>
set -e
jdk="$1"
out="$2"
src="$(cd "$(dirname "$0")/../main/jni" && pwd)"
mkdir -p "$out"
flags=(-shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux")
gcc "${flags[@]}" -o "$out/libraw.so" "$src/libraw.c" -lraw_r -ljpeg
gcc "${flags[@]}" -o "$out/libtiffdecoder.so" "$src/tiffdecoder.c" -ltiff
