#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and every unpacked AAR's res: makes R for the app and each
# library package (target/generated-sources/r) and target/resources.ap_ for Robolectric. Also puts each
# AAR's classes.jar on the class path by unpacking it into target/classes (and androidx.test:monitor's
# into target/test-classes), with build/Jetify.java turning android.support names into AndroidX ones.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar) d="$T/aars/$(basename "$a" .aar)/"
  [[ -d $d ]] || (mkdir -p "$d" && cd "$d" && unzip -qo "../$n.aar")
  if [[ -f $d/classes.jar ]]; then
    if [[ $n == monitor ]]; then (cd "$T/test-classes" && unzip -qo "../../$d/classes.jar")
    else (cd "$T/classes" && unzip -qo "../../$d/classes.jar"); fi
  fi
  [[ $n == monitor ]] && continue
  [[ -d $d/res ]] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $p ]] && pkgs+=("$p")
done
# The refresh-layout AARs are built against android.support: point them at AndroidX.
java build/Jetify.java "$T/classes/com/scwang"
assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)
app_res=()
[[ -d src/main/res ]] && app_res=(-S src/main/res)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${app_res[@]}" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
