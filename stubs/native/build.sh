#!/bin/sh
# Builds the speech core stand-in: build.sh <output dir>
set -e
out="${1:?usage: build.sh <output dir>}"
here="$(cd "$(dirname "$0")" && pwd)"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libcom_ixnotec_speechanywhere_internal.so" "$here/speechcore.c"
