#!/bin/sh
# Builds the stand-in libnncodec.so (see nncodec.c) into the directory given as $1.
# Needs gcc and a JDK (JAVA_HOME, else the JDK of the javac on PATH) for the JNI headers.
set -e
OUT=${1:?usage: build.sh OUTPUT_DIR}
HERE=$(cd "$(dirname "$0")" && pwd)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" "$HERE/nncodec.c" -o "$OUT/libnncodec.so"
