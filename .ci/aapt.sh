#!/usr/bin/env bash
# Unpacks the AAR libraries (target/aars) into target/classes and makes R with Debian's aapt
# from the app's res/ and every AAR's res/ (../shared/BUILD.md).
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=(-S src/main/res)
pkgs=com.vallavel.vol:com.vallavel.ruler
for aar in $t/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$t/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "../../../$aar")
    # This aapt does not know android:lStar (androidx.core 1.9); drop it from the styleable.
    [ -f "$d/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$d/res/values/values.xml"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd $t/classes && jar xf "../../$j")
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf $t/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$fw" -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/resources.ap_
# ...and let core's code read the styleable's own lStar in its place.
r=$t/generated-sources/r/androidx/core/R.java
if [ -f $r ] && ! grep -q ColorStateListItem_android_lStar $r; then
  sed -i 's/\(public static final int ColorStateListItem_lStar\s*=\s*\([0-9]*\);\)/\1\n        public static final int ColorStateListItem_android_lStar=\2;/' $r
fi
# Stand-in for the Elian smart-connection native library that SendSoundWaveGuideActivity loads:
# an empty shared library (no JNI code; ElianNative in stubs/ is plain Java).
mkdir -p $t/native
[ -f $t/native/libelianjni.so ] || printf '' | cc -shared -x c -o $t/native/libelianjni.so -
