#!/bin/sh
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied into target/aar-files and target/aar-test-files, puts their classes on the class path
# (target/classes, target/test-classes), makes the R classes of the app and of every AAR with
# Debian's aapt, and tells Robolectric where the manifest and the resources are.
# Argument: the framework-res.apk that aapt links against.
set -e
FRAMEWORK=$1
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

jar_into() { # $1: jar, $2: classes folder (unzip exits 11 where a jar has no META-INF)
  unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
}
unpack() { # $1: folder of .aar files, $2: classes folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then jar_into "$j" "$2"; fi
    done
  done
}
unpack $T/aar-files $T/classes
unpack $T/aar-test-files $T/test-classes

RES=""
PKGS="com.pelnetro.zappointplus:com.pelnetro.zappointplus.model:com.mikepenz.materialdrawer:cameraz1.example.jackf.cameraz1"
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
ASSETS=""
if [ -d $T/assets ]; then ASSETS="-A $T/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
EOF
