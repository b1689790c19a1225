#!/bin/bash
# sources.sh BASEDIR TARGETDIR
# Lays out TARGET/sources: a tree of links to src/main/java and stubs/ (the stand-ins), less every path listed in
# scripts/left-out.txt (relative to src/main/java or stubs/; a folder leaves out all below it; # starts a comment).
# kotlinc and javac compile TARGET/sources, so the list is the one place that says what is not built yet.
set -euo pipefail
base=$1; target=$2
out="$target/sources"; rm -rf "$out"; mkdir -p "$out"
cp -rs "$base/src/main/java/." "$out/"
[ -d "$base/stubs" ] && cp -rs "$base/stubs/." "$out/"
n=0
while IFS= read -r line; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -z "$line" ] && continue
  [ -e "$out/$line" ] || [ -L "$out/$line" ] || { echo "sources: left-out entry not found: $line" >&2; exit 1; }
  rm -rf "${out:?}/$line"; n=$((n+1))
done < "$base/scripts/left-out.txt"
find "$out" -type d -empty -delete
echo "sources: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) source files, $n left-out entries"
