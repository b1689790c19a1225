#!/bin/bash
# aidl.sh TARGETDIR
# Turns every .aidl file in TARGET/sources (laid out by sources.sh, so left-out files stay out) into Java beside it,
# with Debian's aidl. The types they import that are written in Java are declared in TARGET/aidl-types.aidl.
set -euo pipefail
src="$1/sources"
files=$(cd "$src" && find . -name '*.aidl' | sort)
[ -z "$files" ] && exit 0
cat > "$1/aidl-types.aidl" <<'TYPES'
parcelable android.app.PendingIntent;
parcelable android.content.Intent;
parcelable com.britetia.spccservice.aidl.APNInfo;
parcelable com.britetia.spccservice.aidl.RunningTaskDetail;
interface com.britetia.spccservice.aidl.ICSMEventListener;
interface com.britetia.spccservice.aidl.ISensorEventListener;
interface com.britetia.spccservice.aidl.ISystemEventListener;
TYPES
cd "$src" && aidl --lang=java -p "$1/aidl-types.aidl" -I . -o . $files
echo "aidl: $(echo "$files" | wc -l) files"
