#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, called by pom.xml's antrun executions.
#   resources <target dir> <resource apk>: unpacks each AAR into its own folder under target/aar,
#     its classes into the class folders, then runs Debian's aapt for R and the resource APK.
#   test-setup <key store> <password> <resource apk> <test classes dir>: the stand-in servers'
#     key store (also the tests' trust store) and Robolectric's test_config.properties.
set -euo pipefail
case "$1" in
resources)
  T=$2 APK=$3 A=$2/aar
  rm -rf "$A" "$T/generated-sources/r"
  mkdir -p "$A" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
  res=() pkgs=
  for f in "$T"/aars/main/*.aar; do
    d=$A/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    # Each library whose classes read an R class gets one, with the app's ids
    [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  done
  for f in "$T"/aars/test/*.aar; do
    d=$A/test-$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -J "$T/generated-sources/r" -F "$APK"
  ;;
test-setup)
  KS=$2 PW=$3 APK=$4 TC=$5
  [ -f "$KS" ] || keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 36500 \
    -storetype PKCS12 -keystore "$KS" -storepass "$PW" -dname CN=stubs \
    -ext SAN=dns:sportsapp.example,dns:www.sportsapp.example,dns:sportsclub.example,dns:sportsdata.example,dns:leagues.example,dns:league-app.example,dns:www.league-rules.example,dns:ws.pusherapp.com
  mkdir -p "$TC/com/android/tools"
  echo "android_resource_apk=$APK" > "$TC/com/android/tools/test_config.properties"
  ;;
esac
