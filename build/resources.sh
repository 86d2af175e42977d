#!/usr/bin/env bash
# Puts each AAR's classes on the class path and has Debian's aapt write R for the app and for every
# library package, from the app's res/ and the AARs' res/, with the resource table Robolectric reads.
# Arguments: the unpacked AARs, the R source folder, the classes folder, framework-res.apk.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 framework=$4
target=$(dirname "$classes")
mkdir -p "$rdir" "$classes/com/android/tools"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    # this aapt reads no <id>/<macro> tags of later tools: write ids as items, leave macros out;
    # its framework (API 29) lacks android:lStar: an attribute of the same field name stands in
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<macro /d' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' {} +; }
done
stamp="$target/aar-classes.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -name classes.jar -newer "$stamp" | head -1)" ]; then
  for jar in "$aars"/*/classes.jar; do
    unzip -qo "$jar" -d "$classes"
  done
  touch "$stamp"
fi
res=() packages=()
for dir in "$aars"/*/; do
  # the view libraries nothing here uses: their res needs a later aapt
  case $(basename "$dir") in material-1*|constraintlayout-*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -J "$rdir" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.syrovex.authenticator
PROPS
