#!/usr/bin/env bash
# Builds the native stand-ins (libVALIAPIs.so, libyuv.so) with the machine's gcc against the
# JDK's JNI headers. Called by the build (process-classes): build.sh <java.home> <output dir>.
set -euo pipefail
JAVA_HOME_DIR=$1
OUT=$2
cd "$(dirname "$0")"
mkdir -p "$OUT"
INC=(-I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux")
for lib in VALIAPIs yuv; do
  gcc -shared -fPIC -O2 -std=gnu11 "${INC[@]}" -o "$OUT/lib$lib.so" "$lib.c"
done
