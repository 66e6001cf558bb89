#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes into the class output folders, their
# resources beside them) and compiles all resources with aapt into R classes and resources.ap_.
set -euo pipefail
target=$(realpath -m "${1:-target}")
aars="$target/aars"
gen="$target/generated-sources/aapt"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
tr ':' '\n' < "$target/aar-main.txt" | sort -u > "$aars/main.list"
tr ':' '\n' < "$target/aar-test.txt" | sort -u > "$aars/all.list"
resdirs=()
packages=app.kit.drawer:com.kila.apprater_dialog.lars
while read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if grep -qxF "$aar" "$aars/main.list"; then out="$target/classes"; else out="$target/test-classes"; fi
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  fi
  [ "$out" = "$target/classes" ] || continue
  if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done < "$aars/all.list"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${resdirs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sy.twcctv
PROPS
