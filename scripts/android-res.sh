#!/bin/bash
# android-res.sh BASEDIR TARGETDIR   (env: APP_PACKAGE, FRAMEWORK_APK, FRAMEWORK_FROM_ANDROID_ALL)
# 1. unpacks every AAR listed in TARGET/aar-all.txt (written by dependency:build-classpath) into TARGET/aar/<name>/
# 2. merges their classes.jar (+ libs/*.jar) into TARGET/aar-classes/main (compile-scope AARs) or .../test (test-only AARs)
# 3. aapt package: app res first, then every compile-scope AAR's res/ as overlay, in Maven's resolution order
#    (left-most -S wins); R.java for the app and, via --extra-packages, for every library package that has resources;
#    resource APK TARGET/directmode-res.ap_
# 4. TARGET/test-config/com/android/tools/test_config.properties for Robolectric's binary resources mode
set -euo pipefail
base=$1; target=$2
pkg=${APP_PACKAGE:?}; fw=${FRAMEWORK_APK:?}
t0=$(date +%s.%N)

read_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t main_aars < <(read_list "$target/aar-main.txt")
mapfile -t all_aars < <(read_list "$target/aar-all.txt")

mkdir -p "$target/aar"
rm -rf "$target/aar-classes"; mkdir -p "$target/aar-classes/main" "$target/aar-classes/test"
declare -A is_main=()
for a in "${main_aars[@]}"; do is_main["$a"]=1; done

res_args=(); pkgs=()
# aapt 1 (10.0.0) does not accept some things that aapt2-era AARs contain; rewrite the unpacked copy:
#   <id name="x"/>                      -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#   <attr format="f" name="android:x"/> -> <attr name="android:x"/>     ("Attribute "android:x" has already been defined")
#   ="@id/x" outside values/              -> ="@+id/x"                  ("No resource found that matches the given name")
#   <macro> / @macro/                      -> expanded                   ("Found tag macro where item is expected")
#   <dimen name="x">30%</dimen>           -> <item type="dimen" format="fraction">  ("Fraction types not allowed")
normalize_res() {
  local d=$1
  [ -d "$d/res" ] || return 0
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
    s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
  #   <macro name="m">v</macro> + "@macro/m" (aapt2 macros, material >= 1.7) -> v substituted, macro elements dropped
  if grep -rlq '<macro ' "$d/res"; then
    find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0 -e '
      my %m; my @f = @ARGV;
      for my $f (@f) { open my $h, "<", $f or die; local $/; my $t = <$h>; close $h;
        while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $m{$1} = $2; } }
      for my $f (@f) { open my $h, "<", $f or die; local $/; my $t = <$h>; close $h; my $o = $t;
        $t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}gs;
        for (1..5) { $t =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f"}ge; }
        if ($t ne $o) { open my $w, ">", $f or die; print $w $t; close $w; } }'
  fi
  #   attribute="@id/x" in layouts etc. where x is only declared later (forward reference) -> "@+id/x"
  find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
}
unpack() { # aar -> dir (cached by aar path)
  local a=$1 d=$2
  if [ ! -f "$d/.from" ] || [ "$(cat "$d/.from")" != "$a" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"; normalize_res "$d"; echo "$a" > "$d/.from"
  fi
}
for a in "${all_aars[@]}"; do
  n=$(basename "$a" .aar); d="$target/aar/$n"
  unpack "$a" "$d"
  if [ -n "${is_main[$a]:-}" ]; then out="$target/aar-classes/main"; else out="$target/aar-classes/test"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
  done
done
for a in "${main_aars[@]}"; do
  n=$(basename "$a" .aar); d="$target/aar/$n"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done

# framework resources for -I: optionally built from an android-all jar (AndroidManifest.xml + resources.arsc)
if [ -n "${FRAMEWORK_FROM_ANDROID_ALL:-}" ]; then
  if [ ! -f "$fw" ]; then
    mkdir -p "$(dirname "$fw")"; tmp=$(mktemp -d); unzip -q "$FRAMEWORK_FROM_ANDROID_ALL" AndroidManifest.xml resources.arsc -d "$tmp"
    (cd "$tmp" && zip -q -0 "$fw" AndroidManifest.xml resources.arsc); rm -rf "$tmp"
  fi
fi

gen="$target/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
apk="$target/directmode-res.ap_"
extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}"
     -I "$fw" -J "$gen" -F "$apk" --custom-package "$pkg" --extra-packages "$extra"
     --output-text-symbols "$target")
[ -d "$base/src/main/assets" ] && cmd+=(-A "$base/src/main/assets")
printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"; echo >> "$target/aapt-command.txt"
if ! "${cmd[@]}" > "$target/aapt.log" 2>&1; then
  grep -v -E '^\s*$' "$target/aapt.log" | grep -i -E 'error|No resource' | head -40 >&2 || true
  echo "android-res: aapt failed, full log $target/aapt.log, command $target/aapt-command.txt" >&2
  exit 1
fi

cfg="$target/test-config/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
t1=$(date +%s.%N)
echo "android-res: ${#all_aars[@]} AARs (${#main_aars[@]} main), ${#pkgs[@]} library R packages, $(find "$gen" -name R.java | wc -l) R.java, $apk ($(stat -c %s "$apk") bytes), $(printf '%.1f' "$(echo "$t1 - $t0" | bc)") s"
