#!/bin/bash
# Unpacks the AARs onto the class paths, runs Debian's aapt (R classes + packed resources for Robolectric)
# and builds the native PbConf stand-in. Called by Maven in generate-sources.
set -euo pipefail
JAVA_HOME=${1:?java.home}
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/native
S=(-S src/main/res)
PKGS=()
for a in $T/aar/*.aar $T/aar-test/*.aar; do [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for d in $T/aar-test/*/; do [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I $FW -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o $T/native/libpbconfig.so stubs/c/pbconfig.c
