#!/bin/bash
# jni.sh BASEDIR TARGETDIR [JAVA_HOME]
# Builds the G.729 JNI stand-in (stubs/jni/g729.c) against Debian's libbcg729 into TARGET/jni/libg729.so, which the
# tests find through java.library.path (pom: surefire argLine). Without gcc or libbcg729-dev it builds nothing and
# G729 fails to load: Seldaria then falls back to Vocoder.Empty.
set -euo pipefail
base=$1; target=$2; jhome=${3:-${JAVA_HOME:-}}
out="$target/jni"; mkdir -p "$out"
if ! command -v gcc >/dev/null || [ ! -f /usr/include/bcg729/encoder.h ]; then
  echo "jni: gcc or libbcg729-dev missing, libg729 not built" >&2; exit 0
fi
# the JDK's include dir: given home, its parent (a JRE inside a JDK), else the home of the javac on PATH
for h in "$jhome" "$(dirname "$jhome")" "$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"; do
  [ -n "$h" ] && [ -f "$h/include/jni.h" ] && { jhome=$h; break; }
done
[ -f "$jhome/include/jni.h" ] || { echo "jni: no jni.h found (JAVA_HOME=$jhome)" >&2; exit 1; }
gcc -shared -fPIC -O2 -o "$out/libg729.so" "$base/stubs/jni/g729.c" \
  -I"$jhome/include" -I"$jhome/include/linux" -lbcg729
echo "jni: built $out/libg729.so"
